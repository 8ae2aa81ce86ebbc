/*
 * Shows a three-column grid of vibration patterns with a three-level hardness picker, and plays
 * the chosen pattern at the chosen hardness through VibratorController. The current selection
 * lives in the activity-scoped MusicViewModel, so this screen reads the last pattern and hardness
 * from it on creation and writes taps back into it. Purchase state from BillingViewModel gates the
 * medium and hard levels; without it, those taps and the unlock button open the pro screen
 * instead. A proScreenOpened flag is set before that navigation and cleared in onResume, and
 * onStop reads it to decide whether to raise proPromptPending.
 */
package com.braderia.ivibrate.phone.vibrator.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.braderia.ivibrate.phone.vibrator.IVibrateApplication
import com.braderia.ivibrate.phone.vibrator.R
import com.braderia.ivibrate.phone.vibrator.ScreenState
import com.braderia.ivibrate.phone.vibrator.binding.PatternsBinding
import com.braderia.ivibrate.phone.vibrator.pattern.VibratorController
import com.braderia.ivibrate.phone.vibrator.insets.EdgeToEdgeHelper
import com.braderia.ivibrate.phone.vibrator.insets.FitConfig
import com.braderia.ivibrate.phone.vibrator.model.Hardness
import com.braderia.ivibrate.phone.vibrator.model.Pattern
import com.braderia.ivibrate.phone.vibrator.model.PatternSelectionModel
import com.braderia.ivibrate.phone.vibrator.data.PatternLibrary
import com.braderia.ivibrate.phone.vibrator.viewmodels.BillingViewModel
import com.braderia.ivibrate.phone.vibrator.viewmodels.MusicViewModel

class PatternsFragment : Fragment() {
    /**
     * Assigned in onCreateView; because it is lateinit, any read before that throws.
     */
    lateinit var binding: PatternsBinding
    /**
     * Built in setupPatternList, which runs first in onViewCreated, before any listener or scroll
     * code can read it.
     */
    lateinit var patternsAdapter: PatternAdapter

    /**
     * Current level; its ordinal is passed to VibratorController as the intensity, and it is
     * copied into the shared selection whenever it changes.
     */
    var hardness: Hardness = Hardness.SOFT

    /**
     * Scoped to the activity, so the selection outlives this fragment across the trip to the pro
     * screen and back.
     */
    private val viewModel: MusicViewModel by activityViewModels()

    private var isPurchased: Boolean = false
    private var proScreenOpened = false
    /**
     * One timestamp is shared by the soft, medium, hard and unlock listeners, so an accepted tap
     * on any of them blocks all four for 500 ms. Example: with the last accepted tap at 1000 ms, a
     * tap at 1400 fails 1000 + 500 < 1400 and is dropped, while a tap at 1501 passes.
     */
    private var lastClickTime: Long = 0
    private val clickDebounceMs = 500

    /**
     * The factory takes the billing repository from the application's container, so the cast
     * requires the application to be an IVibrateApplication.
     */
    private val purchaseViewModel: BillingViewModel by activityViewModels {
        BillingViewModel.BillingViewModelFactory(
            (requireActivity().application as IVibrateApplication).appContainer.billingRepository
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val param1 = it.getString("param1")
            val param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = PatternsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupPatternList()

        // Let the purchase view model follow this fragment's lifecycle
        lifecycle.addObserver(purchaseViewModel.purchaseUpdates)

        val window = activity?.window ?: throw IllegalArgumentException("fragment's activity must be not null")
        // The root is fitted to the top inset and the scrolling holder to the bottom inset;
        // apply() commits both.
        EdgeToEdgeHelper(requireView(), window).apply {
            // config behavior of fit for each view
            fit(binding.root) {
                FitConfig.Top
            }
            fit(binding.itemHolder) {
                FitConfig.Bottom
            }
            apply()
        }

        Log.d("purchase_info", purchaseViewModel.skus.toString())

        binding.softText.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (lastClickTime + clickDebounceMs < currentTime) {
                lastClickTime = currentTime
                // Tapping the level that is already active skips replaying the vibration but still
                // repaints the picker.
                if (hardness != Hardness.SOFT) {
                    hardness = Hardness.SOFT
                    // Changes the current selection object in place; if nothing is selected yet,
                    // the level stays local until a pattern tap builds a new selection from it.
                    viewModel.patternSelection.value?.hardness = hardness
                    applyPatternVibration()
                }
                updateHardnessUi(Hardness.SOFT)
            }
        }
        binding.mediumText.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (lastClickTime + clickDebounceMs < currentTime) {
                lastClickTime = currentTime
                // Without a purchase, the tap only opens the pro screen and the level stays
                // unchanged.
                if (isPurchased) {
                    if (hardness != Hardness.MEDIUM) {
                        hardness = Hardness.MEDIUM
                        viewModel.patternSelection.value?.hardness = hardness
                        applyPatternVibration()
                    }
                    updateHardnessUi(Hardness.MEDIUM)
                } else {
                    openProScreen()
                }
            }
        }
        binding.hardText.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (lastClickTime + clickDebounceMs < currentTime) {
                lastClickTime = currentTime
                if (isPurchased) {
                    if (hardness != Hardness.HARD) {
                        hardness = Hardness.HARD
                        viewModel.patternSelection.value?.hardness = hardness
                        applyPatternVibration()
                    }
                    updateHardnessUi(Hardness.HARD)
                } else {
                    openProScreen()
                }
            }
        }
        binding.unlockEverythingButton.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (lastClickTime + clickDebounceMs < currentTime) {
                lastClickTime = currentTime
                openProScreen()
            }
        }

        binding.closeButton.setOnClickListener {
            findNavController().popBackStack()
        }

        // apply logs the value and passes it on unchanged.
        this.isPurchased = purchaseViewModel.isPurchased().apply {
            Log.d("purchase_info", "onViewCreated: $this")
        }
        // Initialize UI based on purchase state
        if (!isPurchased) {
            // If not purchased, make sure Soft is selected (free)
            if (hardness != Hardness.SOFT) {
                // A free user is moved back to soft even if the shared selection held a paid level
                // from before.
                hardness = Hardness.SOFT
                viewModel.patternSelection.value?.hardness = hardness
            }
            updateHardnessUi(Hardness.SOFT)
        }

        // Set visibility of lock icons and unlock button based on purchase state
        binding.lockMediumIcon.visibility = if (isPurchased) View.INVISIBLE else View.VISIBLE
        // INVISIBLE rather than GONE keeps the locks and button taking up space, so the layout
        // does not shift between states.
        binding.lockHardIcon.visibility = if (isPurchased) View.INVISIBLE else View.VISIBLE
        binding.unlockEverythingButton.visibility = if (isPurchased) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Open the pro screen
     */
    private fun openProScreen() {
        // Marks this close as a trip to the pro screen, so onStop does not report the patterns
        // screen as closed. onResume clears it when the user comes back.
        proScreenOpened = true
        Log.d("scroll_debug", "onStop: ${binding.itemHolder.scrollY}")
        // Stores the holder's current scroll offset in the shared view model before leaving.
        viewModel.saveScrollPosition(binding.itemHolder.scrollY)

        val navController = findNavController()
        // NavController throws IllegalArgumentException when the action is not reachable from the
        // current destination, for example after a repeated navigation, so the tap is swallowed
        // instead of crashing.
        try {
            navController.navigate(R.id.action_patternsFragment_to_proFragment)
        } catch (e: IllegalArgumentException) {
            // Ignore navigation failure if the action is not available
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing here means the next stop counts as a close again unless another pro trip starts
        // first.
        proScreenOpened = false
    }

    override fun onStop() {
        super.onStop()

        // The close is reported only if the pro screen was not opened since the last resume.
        // Reported on stop: the main screen reads the flag as its view comes back, before this
        // screen is destroyed.
        if(!proScreenOpened) {
            viewModel.proPromptPending.value = true
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stop vibration when the view is destroyed
        VibratorController.stopVibration()
        // Stops any pattern still playing once the screen's views are gone, and calls
        // ScreenState.setScreenOff(false).
        ScreenState.setScreenOff(false)
    }

    private fun scrollToSelectedItem() {
        // With three columns, indices 0 to 8 fill the first three rows, so no scroll is done for
        // them; index 9 starts the fourth row and is the first to trigger it.
        if(patternsAdapter.selectedIndex <= 8) return
        
        // The item views do not exist until RecyclerView lays them out, so the offset is measured
        // on the next global layout.
        binding.patternsList.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    Log.d("scroll_debug", "scrollToItem: ${patternsAdapter.selectedIndex}")
                    val targetItem =
                        binding.patternsList.layoutManager?.findViewByPosition(patternsAdapter.selectedIndex)

                    val location = IntArray(2)
                    // The position is in window coordinates, so the holder's y and the list's top
                    // padding are subtracted to get a scroll offset.
                    targetItem!!.getLocationInWindow(location)

                    val (x, y) = location
                    // Example: an item at window y 1200, a holder y of 300 and a top padding of 24
                    // give scrollY 1200 - 300 - 24 = 876.
                    binding.itemHolder.scrollY =
                        (y - binding.itemHolder.y - binding.patternsList.paddingTop).toInt()

                    // Removes the listener so it doesn't run multiple times.
                    binding.patternsList.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    Log.d("scroll_debug", "scrollToItem: $y ${binding.itemHolder.y} ${binding.patternsList.paddingTop}")
                }
            })
    }

    private fun setupPatternList() {
        // The adapter gets the purchase state when it is built; each pattern tap stores a new
        // selection made from the current hardness and then plays it.
        patternsAdapter = object : PatternAdapter(isPurchased) {
            override fun onPatternClicked(pattern: Pattern) {
                Log.d("pattern_selection_debug", "onPatternSelected: $pattern")
                viewModel.selectPattern(
                    PatternSelectionModel(
                        hardness,
                        pattern
                    )
                )
                applyPatternVibration()
            }
        }


        val layoutManager = GridLayoutManager(context, 3)
        binding.patternsList.layoutManager = layoutManager
        binding.patternsList.adapter = patternsAdapter

        patternsAdapter.setPatternList(PatternLibrary.patterns)

        viewModel.patternSelection.value?.let { selection ->
            patternsAdapter.selectedIndex = selection.patterns.id
            hardness = selection.hardness
            updateHardnessUi(hardness)
            scrollToSelectedItem()
            Log.d("vibrate_debug", "vibrate: ${selection.patterns.title} ${selection.hardness}")
        }
    }

    /**
     * Does nothing until a pattern has been selected. Otherwise it configures the controller with
     * the pattern id, the hardness ordinal and the title, and then replays.
     */
    private fun applyPatternVibration() {
        viewModel.patternSelection.value?.let { selection ->
            Log.d("vibrate_debug", "vibrate: ${selection.patterns.title} $hardness")
            VibratorController.configure(
                -1,
                pattern = selection.patterns.id,
                intensity = hardness.ordinal,
                context = requireContext(),
                label = selection.patterns.title
            )
            VibratorController.replayEffect()
        }
    }

    /**
     * Clears all three levels to the unselected colour with no background (resource 0), then
     * highlights only the given level, so exactly one level is highlighted after each call.
     */
    fun updateHardnessUi(selection: Hardness) {
        // Reset all text colors and backgrounds
        binding.softText.setTextColor(Color.parseColor("#33000000"))
        binding.softLayout.setBackgroundResource(0)

        binding.mediumText.setTextColor(Color.parseColor("#33000000"))
        binding.mediumLayout.setBackgroundResource(0)

        binding.hardText.setTextColor(Color.parseColor("#33000000"))
        binding.hardLayout.setBackgroundResource(0)

        // Update based on new selection
        when (selection) {
            Hardness.SOFT -> {
                binding.softText.setTextColor(Color.parseColor("#787590"))
                binding.softLayout.setBackgroundResource(R.drawable.hardness_selected_background)
            }

            Hardness.MEDIUM -> {
                binding.mediumText.setTextColor(Color.parseColor("#787590"))
                binding.mediumLayout.setBackgroundResource(R.drawable.hardness_selected_background)
            }

            Hardness.HARD -> {
                binding.hardText.setTextColor(Color.parseColor("#787590"))
                binding.hardLayout.setBackgroundResource(R.drawable.hardness_selected_background)
            }
        }
    }
}
