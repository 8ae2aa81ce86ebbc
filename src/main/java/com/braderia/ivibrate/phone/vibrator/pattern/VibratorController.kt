/*
 * Plays preset vibration patterns held as fifteen entries in two parallel lists, both filled once
 * when the object is first used. One list holds plain off/on timings and the other holds
 * timing-plus-amplitude waveforms at matching positions. Callers store a pattern index, repeat
 * index, intensity level, context and label through configure, and replayEffect then hands that
 * stored state to playEffect. playEffect uses the amplitude waveform on Android 8.0 or newer when
 * the vibrator supports amplitude control, and the plain timings otherwise. stopVibration cancels
 * playback through the stored context, so configure must run first for either call to act.
 */
package com.braderia.ivibrate.phone.vibrator.pattern

import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import com.braderia.ivibrate.phone.vibrator.ScreenState

object VibratorController {

    /**
     * Position in both pattern lists. playEffect looks it up inside its try block, so a value
     * outside 0..14 throws there and is only logged.
     */
    private var patternIndex: Int = 0
    /**
     * Passed as the waveform repeat index. -1 plays the pattern once and triggers the 40-entry cap
     * in playEffect; any other value must be an index into the timings, from which the pattern
     * loops.
     */
    private var repeatCount: Int = 0
    /**
     * Intensity level read by playEffect. Levels 1 and 2 raise amplitudes and shorten timings;
     * other values leave the pattern unchanged.
     */
    private var intensity: Int = 0
    /**
     * Each entry alternates off and on durations in milliseconds, starting with an off entry.
     */
    private val timingsWithoutAmplitude = ArrayList<ArrayList<Int>>()
    /**
     * Each entry's timer and amplitude lists have equal length, as createWaveform requires.
     * Position i matches position i of timingsWithoutAmplitude.
     */
    private val timingsWithAmplitude = ArrayList<TimerAndAmplitude>()
    /**
     * Null until configure runs; while it is null, playEffect returns at once and stopVibration
     * does nothing.
     */
    private var context: Context? = null
    private var label = "Mid Pulse"

    /**
     * Runs on first access to the object, so both lists are filled before any pattern index is
     * looked up.
     */
    init {
        loadTimings()
        loadAmplitudeWaveforms()
    }

    /**
     * Multiplies each entry and truncates toward zero, so 75 with multiplier 0.9 gives 67. There
     * is no 50 ms floor here, so 50 with 0.8 becomes 40.
     */
    private fun ArrayList<Int>.toLongArray(multiplier: Float = 1f): LongArray {
        val longArray = LongArray(this.size)
        for (i in 0 until this.size) {
            longArray[i] = (this[i] * multiplier).toLong()
        }
        return longArray
    }

    /**
     * Resolves the vibrator for the platform level, chooses a pattern source and plays it with
     * alarm-usage audio attributes. Any exception, such as a bad index, unequal lists or an
     * invalid repeat index, is caught and logged instead of thrown.
     */
    private fun playEffect(repeatTimings: Int, pattern: Int, intensity: Int, context: Context?) {
        if (context == null) return
        var amplitudeBoost = 0
        var volumeMultiply = 1f
        // Any intensity other than 1 or 2 leaves amplitudeBoost 0 and the multiplier at 1, so the
        // pattern plays as defined.
        when (intensity) {
            // Level 1 adds 50 to each nonzero amplitude and scales timings to 90%; level 2 adds
            // 100 and scales to 80%. The largest stored amplitude is 155, so 155 + 100 = 255 stays
            // within the 0..255 range the platform accepts.
            1 -> {
                amplitudeBoost = 50
                volumeMultiply = 0.9f
            }

            2 -> {
                amplitudeBoost = 100
                volumeMultiply = 0.8f

            }
        }
        try {
            val audioAttributes =
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build()

            // Android 12 and newer get the default vibrator from VibratorManager; older releases
            // use the vibrator service directly.
            val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager)
                    .defaultVibrator

            } else {
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator.hasAmplitudeControl()) {
                val specificWave = timingsWithAmplitude[pattern]
                var pat = specificWave.timer

                // A non-repeating pattern plays only its first 40 entries, so the 76-entry Ramp
                // waveform is cut to its first rise and fall. A repeating pattern is never cut,
                // which keeps its repeat index valid.
                if (repeatTimings == -1 && pat.size > 40) {
                    pat = ArrayList(pat.subList(0, 40))
                }
                val amp = specificWave.amplitude
                val newTiming = LongArray(pat.size)
                Log.d("yead_debug", "setVibratorEffect: " + pat + " ${amp}")
                val newAmp = IntArray(pat.size)
                // At level 2, a 400 ms step becomes 320 ms and a 50 ms step would become 40, so it
                // stays 50. Amplitude 65 becomes 165, while 0 stays off so gaps remain silent.
                pat.forEachIndexed { i, time ->
                    var scaled = (time * volumeMultiply).toLong()
                    // Pulses that would drop below 50 ms keep their unscaled length
                    if (scaled < 50L) scaled = time.toLong()
                    newTiming[i] = scaled
                    if (amp[i] != 0) newAmp[i] = amp[i] + amplitudeBoost
                    else newAmp[i] = 0
                }

                vibrator.vibrate(
                    VibrationEffect.createWaveform(
                        newTiming, newAmp, repeatTimings
                    ), audioAttributes
                )

            } else {
                // Below Android 8.0, vibrate using plain timings
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // The long-array overload takes the same off/on timings and repeat index but
                    // no audio attributes.
                    var pat = timingsWithoutAmplitude[pattern]

                    if (repeatTimings == -1 && pat.size > 40) {
                        pat = ArrayList(pat.subList(0, 40))
                    }


                    val newTiming = pat.toLongArray(volumeMultiply)
                    vibrator.vibrate(newTiming, repeatTimings)
                } else {
                    // On Android 8.0 or newer without amplitude control, the plain timings play at
                    // default strength as a waveform with the alarm audio attributes.
                    var pat = timingsWithoutAmplitude[pattern]

                    if (repeatTimings == -1 && pat.size > 40) {
                        pat = ArrayList(pat.subList(0, 40))
                    }
                    Log.d("yead_debug", "setVibratorEffect: " + pat.size + " ")

                    val newTiming = pat.toLongArray(volumeMultiply)
                    vibrator.vibrate(VibrationEffect.createWaveform(newTiming, repeatTimings), audioAttributes)
                }
            }
        } catch (e: Exception) {
            Log.d("yead_debug", "setVibratorEffect: $e")
        }
    }

    /**
     * Each timings getter returns a new list of alternating off/on durations that starts with an
     * off entry.
     */
    fun getBreatheTimings(): ArrayList<Int> {
        return arrayListOf(0, 300, 100, 300, 100, 300, 100)
    }

    /**
     * Appends in a fixed order, and each entry's position is its pattern index.
     * loadAmplitudeWaveforms must add the matching pattern at the same position.
     */
    fun loadTimings() {
        timingsWithoutAmplitude.add(getBreatheTimings())
        timingsWithoutAmplitude.add(getShimmerTimings())
        timingsWithoutAmplitude.add(getTickTimings())
        timingsWithoutAmplitude.add(getDoubleTapTimings())
        timingsWithoutAmplitude.add(getPulseTimings())
        timingsWithoutAmplitude.add(getWaveTimings())
        timingsWithoutAmplitude.add(getSoftPulseTimings())
        timingsWithoutAmplitude.add(getRampTimings())
        timingsWithoutAmplitude.add(getSwellTimings())
        timingsWithoutAmplitude.add(getRampUpTimings())
        timingsWithoutAmplitude.add(getBuzzTimings())
        timingsWithoutAmplitude.add(getMeditativeTimings())
        timingsWithoutAmplitude.add(getRollTimings())
        timingsWithoutAmplitude.add(getHeartbeatTimings())
        timingsWithoutAmplitude.add(getClickTimings())
    }

    /**
     * Amplitude 0 marks an off step. This waveform plays the Breathe timings with each on step at
     * amplitude 40.
     */
    fun getBreatheWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(0, 300, 100, 300, 100, 300, 100),
            arrayListOf(0, 40, 0, 40, 0, 40, 0)
        )
    }

    fun getShimmerTimings(): ArrayList<Int> {
        return arrayListOf(0, 300, 10, 300, 10, 300, 10)
    }

    fun getShimmerWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(0, 300, 10, 300, 10, 300, 10),
            arrayListOf(0, 40, 0, 40, 0, 40, 0)
        )
    }

    fun getTickTimings(): ArrayList<Int> {
        return arrayListOf(0, 50, 10, 100, 20, 200, 40, 400, 80, 800, 160, 400, 40, 200, 20, 100, 10, 50, 0)
    }

    /**
     * Unlike the plain Tick timings, this waveform has no off steps. Nine back-to-back steps rise
     * from 50 ms at 10 to 800 ms at 85, then fall again.
     */
    fun getTickWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(50, 100, 200, 400, 800, 400, 200, 100, 50),
            arrayListOf(10, 20, 40, 60, 85, 60, 40, 20, 10)
        )
    }

    fun getDoubleTapTimings(): ArrayList<Int> {
        return arrayListOf(0, 100, 100, 100, 100, 500, 200, 500, 200, 500, 200, 100, 100, 100, 100)
    }

    fun getDoubleTapWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(100, 100, 100, 400, 400, 400, 100, 100, 100),
            arrayListOf(25, 25, 25, 65, 65, 65, 25, 25, 25)
        )
    }

    fun getPulseTimings(): ArrayList<Int> {
        return arrayListOf(0,
            100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
            100, 100, 100, 100)
    }

    fun getPulseWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(100, 100, 100, 100),
            arrayListOf(65, 65, 65, 65)
        )
    }

    fun getWaveTimings(): ArrayList<Int> {
        return arrayListOf(0, 700, 50, 100, 100, 400, 400, 400, 400, 400, 400)
    }

    fun getWaveWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(0, 700, 100, 400, 400, 400, 400),
            arrayListOf(0, 85, 25, 55, 55, 55, 55)
        )
    }

    fun getSoftPulseTimings(): ArrayList<Int> {
        return arrayListOf(0, 700, 50, 600, 100, 500, 150, 400, 200, 300, 250, 200, 300, 100, 350, 50, 400)
    }

    fun getSoftPulseWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(0, 700, 600, 500, 400, 300, 200, 100, 50),
            arrayListOf(0, 85, 75, 65, 55, 45, 35, 25, 15)
        )
    }

    /**
     * Builds the timings in three passes, with every on step at an odd index and 50 ms gaps
     * between them. On times rise from 50 to 1550 by 150, then from 200 to 1500 by 100, then fall
     * from 1550 to 50 by 150. index carries across the passes so the alternation continues, giving
     * 72 entries (22 + 28 + 22).
     */
    fun getRampTimings(): ArrayList<Int> {
        val returnAbleTiming = ArrayList<Int>()
        var index = 0
        var initTime = 50

        while (initTime <= 1550) {
            if (index == 0) {
                returnAbleTiming.add(0)
            } else if (index % 2 == 0) {
                returnAbleTiming.add(50)
            } else {
                returnAbleTiming.add(initTime)
                initTime += 150
            }
            index++
        }

        initTime = 200

        while (initTime <= 1550) {
            if (index == 0) {
                returnAbleTiming.add(0)
            } else if (index % 2 == 0) {
                returnAbleTiming.add(50)
            } else {
                returnAbleTiming.add(initTime)
                initTime += 100
            }
            index++
        }

        // The second pass leaves initTime at 1600, so subtracting 50 starts the descent at 1550.
        initTime -=50
        while (initTime >= 50) {
            if (index == 0) {
                returnAbleTiming.add(0)
            } else if (index % 2 == 0) {
                returnAbleTiming.add(50)
            } else {
                returnAbleTiming.add(initTime)
                initTime -= 150
            }
            index++
        }
        return returnAbleTiming
    }

    /**
     * Each of two rounds ramps the amplitude up and back down in steps of 4, with every step
     * lasting 50 ms. Round one goes from 0 to 84 (22 steps), then from 88 to 20 (18 steps), and
     * ends at 16. Round two then goes from 16 to 84 and from 88 to 20, giving 76 entries.
     */
    fun getRampWaveform(): TimerAndAmplitude {
        val timings = ArrayList<Int>()
        val amplitudes = ArrayList<Int>()
        var initAmp = 0
        repeat(2) {
            while (initAmp <= 85) {
                timings.add(50)
                amplitudes.add(initAmp)
                initAmp += 4
            }
            while (initAmp >= 20) {
                timings.add(50)
                amplitudes.add(initAmp)
                initAmp -= 4
            }
        }
        return TimerAndAmplitude(timings, amplitudes)
    }

    fun getSwellTimings(): ArrayList<Int> {
        return arrayListOf(0, 700, 50, 700, 50)
    }

    fun getSwellWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(0, 700, 50, 700, 50),
            arrayListOf(0, 85, 0, 85, 0)
        )
    }

    /**
     * The when branches are tested in order, so an even i gives 500 before the multiple-of-3 check
     * runs. The result is 0, 1000, 500, 300, 500, 1000, 500, 1000, 500, 300, 500.
     */
    fun getRampUpTimings(): ArrayList<Int> {
        val returnAbleTiming = ArrayList<Int>()
        for (i in 0..10) {
            when {
                i == 0 -> returnAbleTiming.add(0)
                i % 2 == 0 -> returnAbleTiming.add(500)
                i % 3 == 0 -> returnAbleTiming.add(300)
                else -> returnAbleTiming.add(1000)
            }
        }
        return returnAbleTiming
    }

    fun getRampUpWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(0, 1000, 300, 1000, 300),
            arrayListOf(0, 85, 25, 85, 25)
        )
    }

    /**
     * Starts with a 200 ms off step, then alternates 30 ms on steps with off gaps that grow by 10
     * ms until the running total reaches 3000. At total 2930 the loop adds a 210 ms gap and exits;
     * that 43rd entry is removed and a closing 0 is appended. The result is 43 entries: 200, 30,
     * 10, 30, 20, ..., 200, 30, 0.
     */
    fun getMeditativeTimings(): ArrayList<Int> {
        val returnAbleTiming = ArrayList<Int>()
        var incrementTime = 0
        var totalTime = 0
        while (totalTime < 3000) {
            if (totalTime == 0 && returnAbleTiming.size == 0) {
                returnAbleTiming.add(200)
                totalTime += 200
                continue
            }
            if (returnAbleTiming.size % 2 == 0) {
                incrementTime += 10
                returnAbleTiming.add(incrementTime)
                totalTime += incrementTime
            } else {
                returnAbleTiming.add(30)
                totalTime += 30
            }
        }

        if (returnAbleTiming.size % 2 != 0) returnAbleTiming.removeLast()
        returnAbleTiming.add(0)
        return returnAbleTiming
    }

    /**
     * Reverses the Meditative timings so the gaps shrink from 200 ms toward 10. With 43 entries,
     * onTimesLength is 21 and incrementOn is 155 / 21 = 7, so amplitudes are built in pairs
     * 0,0,7,7,...,140,140 plus a trailing 0. Reversing gives 0,140,140,133,... ending in 7,7,0,0,
     * the same length as the timer.
     */
    fun getMeditativeWaveform(): TimerAndAmplitude {
        val returnTimer = getMeditativeTimings()
        returnTimer.reverse()
        val returnAmplitude = ArrayList<Int>()
        val onTimesLength = (returnTimer.size - 1) / 2
        var startPoint = 0
        val incrementOn = 155 / onTimesLength
        for (i in 0..<onTimesLength) {
            returnAmplitude.add(startPoint)
            returnAmplitude.add(startPoint)
            startPoint += incrementOn
        }
        returnAmplitude.add(0)
        returnAmplitude.reverse()
        Log.d("meditative_debug", "meditativeAm: ${returnTimer.size} ${returnAmplitude.size}")
        return TimerAndAmplitude(returnTimer, returnAmplitude)
    }

    fun getBuzzTimings(): ArrayList<Int> {
        return arrayListOf(0, 200, 50, 20, 50, 30, 50, 40, 50, 50, 50, 60, 50, 70, 50, 80, 50, 90, 50, 100, 50)
    }

    fun getBuzzWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(0, 400, 50, 50, 50, 50, 50, 50,
                50, 50, 50, 50, 50, 50, 60, 50, 70, 50, 80, 50, 90, 50, 100),
            arrayListOf(0, 155, 0, 25, 0, 25, 0, 25, 0, 25, 0, 25, 0, 85, 0, 85, 0, 85, 0, 85, 0, 85, 0)
        )
    }

    fun getHeartbeatTimings(): ArrayList<Int> {
        return arrayListOf(0, 75, 50, 75, 50, 75, 50, 75, 50, 75, 50, 75, 50,
            400, 50, 50, 50, 50, 50, 50, 50, 50, 50,
        )
    }

    fun getHeartbeatWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(
                0, 100, 50, 100, 50,
                100, 50, 100, 50,
                100, 50, 100, 50,
                1000, 50, 50, 50, 50, 50, 50, 50, 50,
                100
            ),
            arrayListOf(
                0, 155, 0, 155, 0,
                155, 0, 155, 0,
                155, 0, 155, 0,
                65, 0, 125, 0, 125, 0, 125, 0, 125, 0
            )
        )
    }

    fun getClickTimings(): ArrayList<Int> {
        return arrayListOf(0,
            50, 50, 50, 50, 50, 50, 50, 50, 50, 50,
            50, 50, 50, 50, 50, 50, 50, 50, 50, 50,
            50, 50, 50, 50,
            100, 100, 100, 100, 100
        )
    }

    /**
     * Both lists have 43 entries, so in non-repeating play the 40-entry cap drops the last three
     * steps.
     */
    fun getClickWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(0,
                60, 60, 60, 60, 60, 60, 60, 60, 60, 60,
                60, 60, 60, 60, 60, 60, 60, 60, 60, 60,
                60, 60, 60, 60, 60, 60, 60, 60, 60, 60,
                60, 60, 60, 60, 60, 60, 60, 60, 60, 60,
                60, 60
            ),
            arrayListOf(0,
                25, 0, 25, 0, 25, 0, 25, 0, 25, 0, 25, 0,
                155, 0, 155,0, 155, 0, 155, 0, 155, 0, 155, 0,
                25, 0, 25, 0, 25, 0, 25, 0,
                155,
                135, 115, 95, 75, 55, 35, 15, 0, 0
            )
        )
    }

    fun getRollTimings(): ArrayList<Int> {
        return arrayListOf(0,
            50, 50, 50, 50, 50, 50, 50, 50, 50, 50,
            50, 50)
    }

    fun getRollWaveform(): TimerAndAmplitude {
        return TimerAndAmplitude(
            arrayListOf(0,
                50, 50, 50, 50, 50, 50, 50, 50, 50, 50,
                50, 50),
            arrayListOf(0, 55, 0, 75, 0, 95, 0, 115, 0, 135, 0, 155, 0)
        )
    }

    /**
     * Uses the same order as loadTimings, because playEffect reads either list with one index.
     */
    fun loadAmplitudeWaveforms() {
        timingsWithAmplitude.add(getBreatheWaveform())
        timingsWithAmplitude.add(getShimmerWaveform())
        timingsWithAmplitude.add(getTickWaveform())
        timingsWithAmplitude.add(getDoubleTapWaveform())
        timingsWithAmplitude.add(getPulseWaveform())
        timingsWithAmplitude.add(getWaveWaveform())
        timingsWithAmplitude.add(getSoftPulseWaveform())
        timingsWithAmplitude.add(getRampWaveform())
        timingsWithAmplitude.add(getSwellWaveform())
        timingsWithAmplitude.add(getRampUpWaveform())
        timingsWithAmplitude.add(getBuzzWaveform())
        timingsWithAmplitude.add(getMeditativeWaveform())
        timingsWithAmplitude.add(getRollWaveform())
        timingsWithAmplitude.add(getHeartbeatWaveform())
        timingsWithAmplitude.add(getClickWaveform())
    }

    /**
     * Only stores state; nothing plays until replayEffect. The context stays held by this object
     * for later calls.
     */
    fun configure(repeat: Int, pattern: Int, intensity: Int, context: Context, label: String) {
        VibratorController.repeatCount = repeat
        VibratorController.context = context
        VibratorController.intensity = intensity
        VibratorController.patternIndex = pattern
        VibratorController.label = label
    }

    /**
     * Plays whatever configure stored last; before configure, the null context makes it do
     * nothing.
     */
    fun replayEffect() {
        playEffect(repeatCount, patternIndex, intensity, context)
    }

    fun stopVibration() {
        // Fetches the vibrator through the vibrator service on every release level. It returns
        // without effect when no context has been configured or the device has no vibrator, and in
        // that case ScreenState is not updated either.
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
        if (!vibrator.hasVibrator()) return
        vibrator.cancel()
        ScreenState.setScreenOff(false)
    }

    fun getLabel(): String {
        return label
    }
}
