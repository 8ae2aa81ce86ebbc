/*
 * Holds music-playback state for the UI as LiveData and drives the MusicPlayer object. startMusic
 * cancels any running playback job, starts the new one on an IO scope backed by a SupervisorJob,
 * and hands completion back to the main thread. stopMusic stops the player on the same IO scope.
 * onCleared cancels outstanding jobs before stopping, so playback does not outlive the model.
 */
package com.braderia.ivibrate.phone.vibrator.viewmodels

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.braderia.ivibrate.phone.vibrator.data.MusicAssetLoader
import com.braderia.ivibrate.phone.vibrator.data.PatternLibrary
import com.braderia.ivibrate.phone.vibrator.fragment.MusicPlayer
import com.braderia.ivibrate.phone.vibrator.model.Hardness
import com.braderia.ivibrate.phone.vibrator.model.PatternSelectionModel

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob

class MusicViewModel @Throws(IOException::class) constructor(application: Application) :
    AndroidViewModel(application) {


    /**
     * A SupervisorJob keeps the scope usable after one playback coroutine fails or is cancelled.
     */
    private val viewModelJob = SupervisorJob()
    val scope = CoroutineScope(viewModelJob + Dispatchers.IO)
    private val musicRepository: MusicAssetLoader = MusicAssetLoader(application)
    val shouldShowAd = MutableLiveData<Boolean>()
    /**
     * Starts as the first asset name; an empty list makes the constructor throw
     * IndexOutOfBoundsException.
     */
    var selectedMusic: String = musicRepository.getMusicFiles()[0]
    val patternSelection = MutableLiveData<PatternSelectionModel>()

    var isPlaying = MutableLiveData<Boolean>()
        private set
    var timerMinutes: Int = 10
    val proPromptPending = MutableLiveData<Boolean>()
    private var scrollPosition = 0

    fun saveScrollPosition(position: Int) {
        scrollPosition = position
    }
    val timerActive = MutableLiveData<Boolean>()

    /**
     * The default selection is SOFT with the first library pattern; setValue requires the model to
     * be constructed on the main thread.
     */
    init {
        patternSelection.setValue(
            PatternSelectionModel(
                Hardness.SOFT, PatternLibrary.patterns[0]
            )
        )
    }

    fun selectPattern(patternSelectionModel: PatternSelectionModel) {
        patternSelection.setValue(patternSelectionModel)
    }

    var loopEnabled = true

    fun setVolumeHint(volume: Int) {

    }

    override fun onCleared() {
        super.onCleared()
        // Playback jobs still on the scope are cancelled first, so the stop launched next runs.
        viewModelJob.cancelChildren()
        stopMusic()
    }

    private var musicJob: Deferred<Unit>? = null


    val musicList: ArrayList<String>
        get() = musicRepository.getMusicFiles()


    fun playMusic(
        name: String,
        onCompletion: (String) -> Unit
    ) {
        startMusic(name, onCompletion)
    }

    fun stopMusic() {
        // Launch coroutine to stop music playback
        scope.launch {
            MusicPlayer.stop()
        }
        // isPlaying turns false at once, before the launched stop has run.
        isPlaying.setValue(false)

    }

    fun startMusic(name: String, onCompletion: (String) -> Unit) {
        // Start playing music and handle updates to UI
        viewModelScope.launch {
            // This block runs on viewModelScope's main dispatcher, so musicJob is read and
            // replaced on the main thread only.
            if (musicJob?.isActive == true) {
                musicJob?.cancel()
            }

            musicJob = scope.async {
                Log.d(
                    "thread_check",
                    "startMusic: started${Thread.currentThread()} $name"
                )
                MusicPlayer.playTest(getApplication<Application>(), name)
                // This runs after playTest returns. It sets selectedMusic and calls onCompletion
                // on the Dispatchers.Main dispatcher.
                viewModelScope.launch(Dispatchers.Main) {
                    selectedMusic = name
                    onCompletion(name)
                }
                Log.d(
                    "thread_check", "startMusic: ended${Thread.currentThread()} $name"
                )
            }

        }
        // isPlaying becomes true as soon as the launch is queued, before playback starts, and only
        // stopMusic sets it back to false.
        isPlaying.setValue(true)
    }
}
