package com.braderia.ivibrate.phone.vibrator.data

import android.content.Context

/** Lists the sounds bundled in the assets folder music/. */
class MusicAssetLoader(private val context: Context) {
    fun getMusicFiles(): ArrayList<String> =
        ArrayList(context.assets.list(FOLDER)?.sorted() ?: emptyList())

    companion object {
        const val FOLDER = "music"
    }
}
