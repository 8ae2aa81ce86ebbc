/*
 * Runs the playback screen for a vibration pattern and shows a clock that a main-thread Handler
 * ticks once a second. In timer mode the clock counts down from the chosen minutes; otherwise it
 * counts up. A lock button blocks leaving the screen. A colour animation's speed depends on the
 * pattern's hardness, and a one-shot confetti burst starts once the layout is measured. Leaving
 * the screen stops vibration, resets ScreenState and sets the ad flag from purchase state. When
 * the countdown reaches zero while the fragment is not resumed, the exit waits until onResume.
 */
package com.braderia.ivibrate.phone.vibrator.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.braderia.ivibrate.phone.vibrator.IVibrateApplication
import com.braderia.ivibrate.phone.vibrator.R
import com.braderia.ivibrate.phone.vibrator.ScreenState
import com.braderia.ivibrate.phone.vibrator.binding.PlayBinding
import com.braderia.ivibrate.phone.vibrator.insets.EdgeToEdgeHelper
import com.braderia.ivibrate.phone.vibrator.insets.FitConfig
import com.braderia.ivibrate.phone.vibrator.model.Hardness
import com.braderia.ivibrate.phone.vibrator.pattern.VibratorController
import com.braderia.ivibrate.phone.vibrator.utils.BillingProducts
import com.braderia.ivibrate.phone.vibrator.viewmodels.BillingViewModel
import com.braderia.ivibrate.phone.vibrator.viewmodels.MusicViewModel
import com.github.jinatonic.confetti.CommonConfetti
import com.github.jinatonic.confetti.ConfettiManager
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class PlayFragment : Fragment() {

    /**
     * Set in onCreateView and read by onViewCreated, the timer runnable and onDestroyView.
     */
    lateinit var binding: PlayBinding
    val viewModel: MusicViewModel by activityViewModels()
    /**
     * The factory reads the billing repository from the application's container, so the
     * application must be an IVibrateApplication or the cast throws.
     */
    val sharedViewModel: BillingViewModel by activityViewModels {
        val container = (requireActivity().application as IVibrateApplication).appContainer
        BillingViewModel.BillingViewModelFactory(container.billingRepository)
    }

    /**
     * Leaves the screen after stopping vibration and clearing the screen-off state, but only when
     * the debounce window has passed and the screen is unlocked.
     */
    private fun handleBack() {

        val clickTime = System.currentTimeMillis()

        // For example, with lastClickTime 1000 a tap at 1400 or 1500 is ignored, and one at 1501
        // goes through.
        if (clickTime > lastClickTime + debounceMillis) {

            lastClickTime = clickTime

            if (!locked) {
                VibratorController.stopVibration()
                ScreenState.setScreenOff(false)
                requireActivity().onBackPressed()
            }

        }
    }


    /**
     * One window covers both back and lock taps, so a lock tap also delays a back tap by 500 ms,
     * and a back tap delays a lock tap.
     */
    private val debounceMillis = 500
    private var lastClickTime: Long = 0
    private fun onBackClicked(view: View) {

        if (!locked) {

            handleBack()

        }
    }

    /**
     * Toggled by the lock button and cleared when the countdown ends.
     */
    var locked = false
    private fun onLockClicked(view: View) {


        val clickTime = System.currentTimeMillis()

        if (clickTime > lastClickTime + debounceMillis) {

            lastClickTime = clickTime
            // ScreenState's active flag follows the lock state, and the icon changes with it.
            locked = if (locked) {
                binding.backButton.setImageResource(R.drawable.unlock)
                ScreenState.setActive(false)
                false
            } else {
                ScreenState.setActive(true)
                binding.backButton.setImageResource(R.drawable.lock)
                true
            }
        }
    }

    private fun setupRipple() {

        // The holder's size is 0 until it is laid out, so the burst waits for the first global
        // layout.
        binding.animationHolder.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                // For example, a 400 x 600 holder gives a burst centred at 200, 300.
                val centerX = binding.animationHolder.width / 2
                val centerY = binding.animationHolder.height / 2
                val colors = intArrayOf(Color.parseColor("#774BFF"), Color.parseColor("#41C3D2"))
                rippleAnimator = CommonConfetti.explosion(binding.animationHolder, centerX, centerY, colors).oneShot()

                // remove listener to avoid repeated calls
                binding.animationHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

    }


    fun startAnimation() {

        // A null selection or any other hardness gets the slowest cycle of 3000 ms.
        val colorAnimationDuration = when (viewModel.patternSelection.value?.hardness) {
            Hardness.HARD -> 1400
            Hardness.MEDIUM -> 2200
            else -> 3000
        }

        binding.content.setDuration(colorAnimationDuration)
        binding.content.prepare()

        binding.content.start()

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The screen-off state set here is cleared again in handleBack, in onDestroyView, and when
        // the countdown ends.
        VibratorController.replayEffect()
        ScreenState.setScreenOff(true)

        binding.vibrationTitle.text = VibratorController.getLabel()


        val window = requireNotNull(activity?.window) { "fragment's activity must be not null" }
        val edgeToEdge = EdgeToEdgeHelper(requireView(), window)
        edgeToEdge.fit(binding.root) { FitConfig.Default }
        edgeToEdge.apply()

        // Outside timer mode remainingTime keeps its current value, which is 0 for a new fragment.
        if (viewModel.timerActive.value == true) {

            // Timer mode counts the minutes down, e.g. 5 becomes 300 seconds.
            // Otherwise the time counts up from its current value.
            remainingTime = viewModel.timerMinutes * 60


        }

        // The first tick runs right away, and after that the runnable posts itself again every
        // 1000 ms.
        handler.post(timerRunnable)

        ScreenState.setActive(false)

        // circular animation

        setupRipple()
        startAnimation()

        binding.playButton.setOnClickListener {

            onBackClicked(it)


        }

        binding.backButton.setOnClickListener {

            onLockClicked(it)
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlayBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    private var job: CompletableJob

    private val scope: CoroutineScope

    init {
        job = Job()
        scope = CoroutineScope(Dispatchers.Main.plus(job))
    }

    override fun onDestroyView() {
        super.onDestroyView()


        Log.d("dev_debug", "onDestroyView: ")

        // Stops the animation, vibration and screen state here, because the views and the effect
        // belong to the view's lifetime.
        binding.content.stop()
        VibratorController.stopVibration()
        ScreenState.setScreenOff(false)

        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)


        // The main screen shows an ad next only when none of the monthly, annual or unlock-all
        // products is purchased.
        viewModel.shouldShowAd.value = !(
            sharedViewModel.isPurchased(BillingProducts.SKU_SUBSCRIPTION_MONTHLY) ||
                sharedViewModel.isPurchased(BillingProducts.SKU_SUBSCRIPTION_YEARLY) ||
                sharedViewModel.isPurchased(BillingProducts.SKU_UNLOCK_ALL)
            )
        ScreenState.setActive(false)


        // Still null if no layout pass ran, which is why the call is null-safe.
        rippleAnimator?.terminate()

    }

    override fun onDestroy() {
        super.onDestroy()
        ScreenState.setActive(false)
        // Removing the callbacks in onDestroy stops the self-reposting tick loop.
        handler.removeCallbacks(timerRunnable)
    }

    /**
     * Holds the clock value in seconds.
     */
    var remainingTime = 0

    var secondsText = "00"
    var minutesText = "00"

    /**
     * True only between onResume and onPause, so the timer knows whether it can navigate right
     * away.
     */
    var active = false
    /**
     * Set when the countdown ends, so that onResume finishes the exit.
     */
    var isPaused = false

    val handler = Handler(Looper.getMainLooper())

    // ticks once a second: counts down in timer mode, otherwise counts up
    private val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            if (viewModel.timerActive.value == true) {
                // The first tick changes the value at once, so 300 seconds first shows 04 : 59,
                // and counting up from 0 first shows 00 : 01.
                remainingTime -= 1
            } else {
                remainingTime += 1
            }
            // For example, 125 seconds becomes 2 minutes and 5 seconds and shows "02 : 05". Values
            // of 100 minutes or more show three digits.
            val seconds = remainingTime % 60
            val minutes = remainingTime / 60
            secondsText = seconds.toString()
            if (secondsText.length < 2) {
                secondsText = "0" + (secondsText)
            }
            minutesText = minutes.toString()
            if (minutesText.length < 2) {
                minutesText = "0" + (minutesText)
            }
            // At zero everything stops and the method returns without posting again, so the loop
            // ends and the label keeps showing its last value.
            if (viewModel.timerActive.value == true && remainingTime == 0) {
                locked = false
                ScreenState.setActive(false)
                VibratorController.stopVibration()
                viewModel.stopMusic()
                ScreenState.setScreenOff(false)
                isPaused = true
                // When the fragment is not resumed, onResume does the exit through isPaused.
                if (active) {
                    handleBack()
                }
                return
            }
            binding.timeCount.text = "$minutesText : $secondsText"
            handler.postDelayed(this, 1000L)
        }
    }


    override fun onResume() {
        super.onResume()

        // Finishes an exit that was put off because the countdown ended while the fragment was
        // paused.
        if (isPaused) {
            handleBack()
        }

        active = true
    }


    override fun onPause() {
        super.onPause()
        active = false
    }

    private var rippleAnimator: ConfettiManager? = null

}
