/*
 * Shows the app's landing screen, where the user picks and starts a vibration pattern and opens
 * the music, timer, pro and menu screens. It reads and writes shared state in two activity-scoped
 * view models: pattern, music, timer and ad flags in one, and purchase checks in the other.
 * Interstitial ads are loaded on resume for users with none of the three listed purchases, and are
 * shown when the shared ad flag turns true. A confetti burst plays each time the fragment starts.
 * Back presses must come twice within 1.5 seconds to close the activity, and most navigation
 * buttons share one click debounce.
 */
package com.braderia.ivibrate.phone.vibrator.fragment

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.github.jinatonic.confetti.CommonConfetti
import com.github.jinatonic.confetti.ConfettiManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.braderia.ivibrate.phone.vibrator.AdUnitConfig
import com.braderia.ivibrate.phone.vibrator.IVibrateApplication
import com.braderia.ivibrate.phone.vibrator.R
import com.braderia.ivibrate.phone.vibrator.utils.BillingProducts
import com.braderia.ivibrate.phone.vibrator.binding.LandingFragmentBinding
import com.braderia.ivibrate.phone.vibrator.insets.EdgeToEdgeHelper
import com.braderia.ivibrate.phone.vibrator.insets.FitConfig
import com.braderia.ivibrate.phone.vibrator.model.PatternSelectionModel
import com.braderia.ivibrate.phone.vibrator.pattern.VibratorController
import com.braderia.ivibrate.phone.vibrator.viewmodels.BillingViewModel
import com.braderia.ivibrate.phone.vibrator.viewmodels.MusicViewModel

class LandingFragment : Fragment() {

    /**
     * Scoped to the activity, so the selection, shouldShowAd, timerActive, isPlaying and
     * proPromptPending values written by other screens are seen here.
     */
    val patternViewModel: MusicViewModel by activityViewModels()
    /**
     * Set once the confetti holder has been laid out, and terminated in onStop.
     */
    private var particleSystem: ConfettiManager? = null
    /**
     * Holds a loaded but not yet shown ad; null while none is ready.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * True while a load request is in flight, so repeated onResume calls do not start a second
     * request.
     */
    private var adRequested = false
    /**
     * Shared by all debounced click handlers, so a click on any one of them blocks clicks on the
     * others for the next interval.
     */
    private var lastClickTime: Long = 0
    // Minimum interval between two navigation clicks, in milliseconds
    private val clickDebounceMs: Int = 500

    /**
     * Built by a factory from the application's billing repository; activity scope lets other
     * fragments share the same purchase state.
     */
    val proViewModel: BillingViewModel by activityViewModels {
        BillingViewModel.BillingViewModelFactory(
            (requireActivity().application as IVibrateApplication).appContainer.billingRepository
        )
    }

    lateinit var binding: LandingFragmentBinding

    override fun onResume() {
        super.onResume()
        // Loads only when nothing is loading, no ad is waiting, and none of the monthly, yearly or
        // unlock-all products is purchased.
        if (!adRequested && interstitialAd == null &&
            !proViewModel.isPurchased(BillingProducts.SKU_SUBSCRIPTION_MONTHLY) &&
            !proViewModel.isPurchased(BillingProducts.SKU_SUBSCRIPTION_YEARLY) &&
            !proViewModel.isPurchased(BillingProducts.SKU_UNLOCK_ALL)
        ) {
            // Set before the request starts; both load callbacks clear it, so after a failed load
            // the next onResume tries again.
            adRequested = true
            loadInterstitialAd()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d("back_press", "handleOnBackPressed: ")
                // The first press arms the flag and the second one closes the activity. Example:
                // presses at 0 ms and 900 ms finish it; presses at 0 ms and 2000 ms show the toast
                // twice.
                if (exitPending) {
                    requireActivity().finish() // Exit the app
                } else {
                    Toast.makeText(requireContext(), "Double tap to exit!", Toast.LENGTH_SHORT).show()
                    exitPending = true

                    // Reset after 1.5 seconds
                    val handler = Handler()
                    // Disarms the flag after 1500 ms, so a later single press shows the toast
                    // again instead of exiting.
                    handler.postDelayed({ exitPending = false }, 1500)
                }
            }
        }

        // Registered with the fragment as lifecycle owner, so it is removed when the fragment is
        // destroyed; onStart and onStop turn it on and off while the fragment is registered.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to this screen plays the burst again.
        startConfettiOnLayout()
        // Enable back press callback
        backPressCallback.isEnabled = true
    }

    override fun onStop() {
        super.onStop()
        // Stops the running burst so it does not keep animating while the screen is hidden.
        particleSystem?.terminate()
        backPressCallback.isEnabled = false
    }

    private var exitPending = false
    private lateinit var backPressCallback: OnBackPressedCallback

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LandingFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    private fun startConfettiOnLayout() {
        // Before layout the holder's width and height are zero, so the center is computed only in
        // the first global layout pass. Example: a 400 by 300 holder gives a center of 200, 150.
        binding.animationHolder.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val centerX = binding.animationHolder.width / 2
                val centerY = binding.animationHolder.height / 2

                val defaultColorList = intArrayOf(Color.parseColor("#774BFF"), Color.parseColor("#41C3D2"))

                // Emit from the center of the holder once its size is known
                particleSystem = CommonConfetti.explosion(binding.animationHolder, centerX, centerY, defaultColorList).oneShot()

                // Removed after the first call so each start makes one burst, not one per later
                // layout pass.
                binding.animationHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        val adUnitId = AdUnitConfig.getAdUnitId()

        // Asynchronous; the result arrives in one of the two callbacks below, which update the ad
        // and the in-flight flag.
        InterstitialAd.load(
            activity, adUnitId, adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("ad_debug", "onAdFailedToLoad: " + adError.message)
                    interstitialAd = null
                    adRequested = false
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d("ad_debug", "onAdLoaded: ")
                    interstitialAd = ad
                    adRequested = false
                }
            }
        )
    }

    private fun showInterstitialAd() {
        // The callback is attached just before showing, so any show has the callback that clears
        // the reference and preloads the next ad.
        interstitialAd?.let { ad ->
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d("ad_debug", "Ad was dismissed.")
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("ad_debug", "Ad failed to show. $adError")
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("ad_debug", "Ad showed fullscreen content.")
                    // A shown ad is used up, so the reference is dropped and the next ad starts
                    // loading at once.
                    interstitialAd = null
                    loadInterstitialAd()
                }
            }
        }
        // Does nothing when no ad has loaded yet.
        interstitialAd?.show(activity)
    }

    private fun onPatternSelected(patternSelectionModel: PatternSelectionModel) {
        Log.d("pattern_selection_debug", "onViewCreated: $patternSelectionModel")
        binding.vibrationTitle.text = patternSelectionModel.patterns.title
        // Applies the chosen pattern id, the hardness as its enum ordinal, and the title to the
        // controller.
        VibratorController.configure(
            0,
            patternSelectionModel.patterns.id,
            patternSelectionModel.hardness.ordinal,
            requireContext(),
            patternSelectionModel.patterns.title
        )
    }


    private fun onMusicActiveChanged(musicActive: Boolean?) {
        // A null value is treated as inactive.
        binding.musicButton.setImageResource(if(musicActive == true) R.drawable.music_active else  R.drawable.music)
    }

    private fun onTimerActiveChanged(timerActive: Boolean?) {
        binding.timerButton.setImageResource(if(timerActive == true) R.drawable.timer_active else  R.drawable.timer)
    }

    private fun onShouldShowAdChanged(shouldShowAd: Boolean) {
        Log.d("ad_debug", "onViewCreated: " + shouldShowAd)
        if (shouldShowAd) {
            showInterstitialAd()
            // Clears the shared flag after showing, so the same true value is not handled again
            // when LiveData sends its latest value to a new observer, such as after the view is
            // recreated.
            patternViewModel.shouldShowAd.value = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the purchase observer to the fragment's own lifecycle, not the view's.
        lifecycle.addObserver(proViewModel.purchaseUpdates)
        // Edge-to-edge setup needs the hosting window, so a detached fragment fails here.
        val window = activity?.window
            ?: throw IllegalArgumentException("fragment's activity must be not null")
        val edgeToEdgeHelper = EdgeToEdgeHelper(requireView(), window)
        edgeToEdgeHelper.fit(binding.root) {
            FitConfig.Default
        }
        edgeToEdgeHelper.apply()

        val context = requireContext()
        // Sets a default configuration first; an existing selection replaces it just below.
        VibratorController.configure(0, 0, 0, context, "Mid Pulse")

        binding.vibrationTitle.paintFlags = binding.vibrationTitle.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        binding.landingToPatternsButton.setOnClickListener { onPatternsClicked(it) }
        binding.playButton.setOnClickListener { onPlayClicked(it) }
        binding.menuBar.setOnClickListener { onNavDrawerClicked(it) }
        binding.proButton.setOnClickListener { onProClicked(it) }
        binding.vibrationTitle.setOnClickListener { onPatternsLabelClicked(it) }
        binding.musicButton.setOnClickListener { onMusicClicked(it) }
        binding.timerButton.setOnClickListener { onTimerClicked(it) }

        patternViewModel.patternSelection.observe(viewLifecycleOwner) { patternSelectionModel ->
            onPatternSelected(patternSelectionModel)
        }
        // Applies any selection already stored, so the title and the controller are right at once,
        // not only after the next change.
        val patternSelectionModel = patternViewModel.patternSelection.value
        patternSelectionModel?.let {
            binding.vibrationTitle.text = it.patterns.title
            VibratorController.configure(
                0,
                it.patterns.id,
                it.hardness.ordinal,
                requireContext(),
                it.patterns.title
            )
        }

        patternViewModel.shouldShowAd.observe(viewLifecycleOwner) { shouldShowAd ->
            onShouldShowAdChanged(shouldShowAd)
        }

        patternViewModel.timerActive.observe(viewLifecycleOwner) { timerActive ->
            onTimerActiveChanged(timerActive)
        }
        // Sets the icon from the current value at once, as the observer above does on each change.
        binding.timerButton.setImageResource(if(patternViewModel.timerActive.value == true) R.drawable.timer_active else  R.drawable.timer)


        patternViewModel.isPlaying.observe(viewLifecycleOwner) { musicActive ->
            onMusicActiveChanged(musicActive)
        }
        binding.musicButton.setImageResource(if(patternViewModel.isPlaying.value == true) R.drawable.music_active else  R.drawable.music)

        Log.d("checklanding", "createview")

        // Opens the pro screen once when another screen has asked for it and the purchase check
        // fails.
        val shouldGoToProFragment = patternViewModel.proPromptPending.value == true && !proViewModel.isPurchased()
        if (shouldGoToProFragment) {
            val action = LandingFragmentDirections.actionLandingFragmentToProFragment()
            navigateTo(action)
            // Cleared after navigating, so coming back to this screen does not open the pro screen
            // again.
            patternViewModel.proPromptPending.value = false
        }
    }

    /**
     * Navigates only when the current destination has this action. After a first tap has already
     * left this screen, a late second tap is dropped instead of making the navigation controller
     * throw for an unknown action.
     */
    private fun navigateTo(direction: NavDirections) {
        val navController = findNavController()
        val currentDestination = navController.currentDestination
        if (currentDestination != null) {
            val navigationAction = currentDestination.getAction(direction.actionId)
            if (navigationAction != null) {
                navController.navigate(direction)
            }
        }
    }

    private fun onPatternsClicked(view: View) {
        val now = System.currentTimeMillis()
        // Debounce check. Example: after a click at 1000 ms, a click at 1400 is dropped because
        // 1400 <= 1500, but one at 1600 goes through. The first click always passes because the
        // stored time starts at 0.
        if (now <= lastClickTime + clickDebounceMs) return
        lastClickTime = now
        val action = LandingFragmentDirections.landingToPatterns()
        navigateTo(action)
    }

    private fun onPlayClicked(view: View) {
        val now = System.currentTimeMillis()
        if (now <= lastClickTime + clickDebounceMs) return
        lastClickTime = now
        val action = LandingFragmentDirections.actionLandingFragmentToPlayFragment()
        navigateTo(action)
    }

    private fun onNavDrawerClicked(view: View) {
        // Unlike the other buttons, this one has no debounce and does not update the shared click
        // time.
        val action = LandingFragmentDirections.landingToNavdrawer()
        navigateTo(action)
    }

    private fun onProClicked(view: View) {
        val now = System.currentTimeMillis()
        if (now <= lastClickTime + clickDebounceMs) return
        lastClickTime = now
        val action = LandingFragmentDirections.actionLandingFragmentToProFragment()
        navigateTo(action)
    }

    private fun onPatternsLabelClicked(view: View) {
        val now = System.currentTimeMillis()
        if (now <= lastClickTime + clickDebounceMs) return
        lastClickTime = now
        val action = LandingFragmentDirections.landingToPatterns()
        navigateTo(action)
    }

    private fun onMusicClicked(view: View) {
        val now = System.currentTimeMillis()
        if (now <= lastClickTime + clickDebounceMs) return
        lastClickTime = now
        val action = LandingFragmentDirections.actionLandingFragmentToMusicFragment()
        navigateTo(action)
    }

    private fun onTimerClicked(view: View) {
        val now = System.currentTimeMillis()
        if (now <= lastClickTime + clickDebounceMs) return
        lastClickTime = now
        val action = LandingFragmentDirections.actionLandingFragmentToTimerDialogFragment()
        navigateTo(action)
    }
}
