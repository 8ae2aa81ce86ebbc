/*
 * Holds at most one MediaPlayer; both methods are synchronized on this object, so playTest's
 * stop-then-create sequence cannot interleave with another call.
 */
package com.braderia.ivibrate.phone.vibrator.fragment

import android.content.Context
import android.media.MediaPlayer
import com.braderia.ivibrate.phone.vibrator.data.MusicAssetLoader

/** Plays one bundled sound at a time, looping; a new sound replaces the one playing. */
object MusicPlayer {
    private var mediaPlayer: MediaPlayer? = null

    @Synchronized
    fun playTest(context: Context, name: String) {
        stop()
        // openFd throws for an asset stored compressed; use closes the descriptor after the player
        // has started.
        context.assets.openFd(MusicAssetLoader.FOLDER + "/" + name).use { file ->
            mediaPlayer = MediaPlayer().apply {
                setDataSource(file.fileDescriptor, file.startOffset, file.length)
                isLooping = true
                prepare()
                start()
            }
        }
    }

    @Synchronized
    fun stop() {
        mediaPlayer?.run {
            stop()
            release()
        }
        mediaPlayer = null
    }
}
