package com.braderia.ivibrate.phone.vibrator.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import lib.billing.core.model.PurchaseEvent
import com.braderia.ivibrate.phone.vibrator.IVibrateApplication
import com.braderia.ivibrate.phone.vibrator.ImagePagerAdapter
import com.braderia.ivibrate.phone.vibrator.R
import com.braderia.ivibrate.phone.vibrator.binding.PurchaseNewBinding
import com.braderia.ivibrate.phone.vibrator.insets.ConstraintBuilder
import com.braderia.ivibrate.phone.vibrator.insets.EdgeToEdgeHelper
import com.braderia.ivibrate.phone.vibrator.insets.FitConfig
import com.braderia.ivibrate.phone.vibrator.utils.BillingProducts
import com.braderia.ivibrate.phone.vibrator.utils.DialogFactory
import com.braderia.ivibrate.phone.vibrator.utils.DimensionUtils
import com.braderia.ivibrate.phone.vibrator.utils.NetworkUtils
import com.braderia.ivibrate.phone.vibrator.utils.SupportActions
import com.braderia.ivibrate.phone.vibrator.viewmodels.BillingViewModel
import com.braderia.ivibrate.phone.vibrator.viewmodels.MusicViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.io.IOException
import java.util.ArrayList
import java.util.Locale

class ProFragment : Fragment() {
    private val pageViewModel: MusicViewModel by activityViewModels()
    private lateinit var viewPager: ViewPager2
    private val pageImages: ArrayList<Drawable?> = ArrayList()
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    private var monthlyPrice = 0f
    private var yearlyMonthlyPrice = 0f
    private var savingsPercent = 0f

    private var savingsText = ""

    private var selectedSku = BillingProducts.SKU_SUBSCRIPTION_YEARLY
    private var purchasePending = false
    private var restorePending = false
    private var lastClickTime: Long = 0
    private val debounceDelay = 500 // 500ms

    lateinit var binding: PurchaseNewBinding
    val billingViewModel by
    activityViewModels<BillingViewModel> {
        val app = requireActivity().application as IVibrateApplication
        BillingViewModel.BillingViewModelFactory(app.appContainer.billingRepository)
    }
    lateinit var mainHandler: Handler
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        }
    }

    fun launchPurchaseFlow() {
        purchasePending = true
        try {
            billingViewModel.launchPurchaseFlow(
                requireActivity(),
                selectedSku,
                ""
            )
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    private fun updatePurchaseState(sku: String) {
        Log.d("purchase", "isPurchased: $sku${billingViewModel.isOwned(sku)}")
        when (sku) {
            BillingProducts.SKU_SUBSCRIPTION_MONTHLY -> {
                binding.purchaseOptions.tvRecurringBilling.visibility = View.VISIBLE
            }

            BillingProducts.SKU_SUBSCRIPTION_YEARLY -> {
                binding.purchaseOptions.layoutSaving.visibility = View.VISIBLE
                binding.purchaseOptions.tvRecurringBilling.visibility = View.VISIBLE
            }

            BillingProducts.SKU_UNLOCK_ALL -> {
                binding.purchaseOptions.tvRecurringBilling.visibility = View.INVISIBLE
            }
        }


        val isPurchased = billingViewModel.skus.contains(sku)

        if (isPurchased) {
            if (sku == BillingProducts.SKU_UNLOCK_ALL) {
                binding.purchaseOptions.tvFreeTrial.text = "Purchased"
            } else binding.purchaseOptions.tvFreeTrial.text = "Subscribed"
            binding.purchaseOptions.btnFreeTrial.isEnabled = false

        } else {
            if (sku == BillingProducts.SKU_UNLOCK_ALL) {
                binding.purchaseOptions.tvFreeTrial.text = "Purchase"
            } else binding.purchaseOptions.tvFreeTrial.text = "Subscribe"
            binding.purchaseOptions.btnFreeTrial.isEnabled = true
        }
    }


    fun updateSavingsLabel() {
        try {
            if ((monthlyPrice) > 0) {
                savingsPercent = ((monthlyPrice - yearlyMonthlyPrice) / monthlyPrice) * 100
                Log.d(
                    "purchase",
                    "setPrice: $monthlyPrice $yearlyMonthlyPrice" + savingsPercent
                )
                savingsText = String.format(Locale.ENGLISH, "%.0f", savingsPercent)
            } else
                savingsText = "n"
            binding.purchaseOptions.tvSavingPercentage.text = "Save $savingsText%"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun observeSkuPrices() {

        // Yearly Price
        billingViewModel.getSkuPrice(BillingProducts.SKU_SUBSCRIPTION_YEARLY)
            .observe(requireActivity()) { yearlyPrice ->
                var price = yearlyPrice.trim().toString()
                Log.d("yearly purchase", "price: $price")
                yearlyMonthlyPrice = findPrice(price) / 12
                updateSavingsLabel()
                price = formatPrice(price)
                binding.purchaseOptions.tvYearlyTotal.text = "$price / Year"
            }

        // Monthly Price
        billingViewModel.getSkuPrice(BillingProducts.SKU_SUBSCRIPTION_MONTHLY)
            .observe(requireActivity()) { monthlyPriceText ->
                var price = monthlyPriceText.trim().toString()
                Log.d("monthly purchase", "price: $price")
                monthlyPrice = findPrice(price)
                savingsPercent = 50f
                updateSavingsLabel()
                price = formatPrice(price)
                binding.purchaseOptions.tvMonthly.text = "$price / Month"
            }


        // One Time Price
        billingViewModel.getSkuPrice(BillingProducts.SKU_UNLOCK_ALL)
            .observe(requireActivity()) { oneTimePrice ->
                var price = oneTimePrice.trim().toString()
                Log.d("one time purchase", "price: $price")
                price = formatPrice(price)
                binding.purchaseOptions.tvOneTime.text = "$price / One-Time Purchase"
            }

        observeFreeTrial(BillingProducts.SKU_SUBSCRIPTION_MONTHLY, binding.purchaseOptions.tvMonthlyFreeTrial)
        observeFreeTrial(BillingProducts.SKU_SUBSCRIPTION_YEARLY, binding.purchaseOptions.tvYearlyFreeTrial)
    }


    private fun observeFreeTrial(sku: String, displayTv: TextView) {
        billingViewModel.getSkuDescription(sku).observe(viewLifecycleOwner) { trialDays ->
            setTrialDayText(
                displayTv,
                this,
                trialDays
            );
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setTrialDayText(tv: TextView, fragment: ProFragment, trialDays: String?) {
        Log.d("trial_debug", "setTrialDay: $trialDays")
        tv.visibility = if (trialDays.isNullOrBlank()) View.GONE else View.VISIBLE
        val extractedDays = fragment.extractFreeTrialDays(trialDays!!)
        Log.d("trial_debug", "setTrialDay: $extractedDays")
        tv.text = "$extractedDays days free trial"
    }

    private fun extractFreeTrialDays(pricingPhase: String): String {
        var trialDay = 0
        for (i in 0 until pricingPhase.length) {
            try {
                var temp = Integer.parseInt(pricingPhase[i].toString() + "")
                if (i != pricingPhase.length - 1) {
                    if (pricingPhase[i + 1] == 'W') {
                        temp *= 7
                    } else if (pricingPhase[i + 1] == 'M') {
                        temp *= 30
                    } else if (pricingPhase[i + 1] == 'D') {
                    } else {
                        continue
                    }
                    trialDay += temp
                }
            } catch (error: NumberFormatException) {

                Log.d("parse_debug", "extractFreeTrial: " + pricingPhase[i])
            }
        }

        return if (trialDay > 0) {
            ("" + trialDay)
        } else
            "n"
    }

    private fun showBillingUnavailableDialog() {
        val factory = DialogFactory()
        val dialog = factory.createDialog(
            requireContext(),
            DialogFactory.DialogType.BILLING_UNAVAILABLE,
            BillingDialogListener()
        )
        dialog!!.show()
    }

    class BillingDialogListener : DialogFactory.DialogClickListener {
        override fun onPositive(dialog: DialogInterface, id: Int) {
        }

        override fun onNeutral(dialog: DialogInterface, id: Int) {
            dialog.dismiss()
        }

        override fun onNegative(dialog: DialogInterface, id: Int) {
        }
    }

    private fun findPrice(value: String): Float {
        var temp = ""
        for (i in 0 until value.length) {
            if (Character.isDigit(value[i]) || value[i] == '.') temp += value[i]
        }
        Log.d("ProFragment", "findPrice: $temp")
        try {
            return temp.toFloat()
        } catch (e: NumberFormatException) {
            return 0f
        }
    }

    private fun formatPrice(price: String): String {
        var price = price
        val value = StringBuilder()
        for (i in 0 until price.length) {
            if (Character.isDigit(price[i])) value.append(price[i])
        }
        price = try {
            val amount = value.toString().toInt()
            if (amount > 0) {
                price
            } else {
                "$" + "$"

            }
        } catch (e: NumberFormatException) {
            "$" + "$"
        }
        return price
    }

    private fun observePurchaseStates() {
        billingViewModel.purchasedSkus.observe(
            viewLifecycleOwner
        ) { purchaseList ->
            Log.d("purchase", " purchaseSuccess: 1  purchaseList: $purchaseList")
            if (purchaseList.isNotEmpty()) {
                Log.d("purchase", " purchaseSuccess: 2  purchaseList: $purchaseList")
                findNavController().popBackStack()
            }
            purchasePending = false
        }

        billingViewModel.purchaseEvents.observe(
            viewLifecycleOwner
        ) { action: PurchaseEvent ->
            Log.d("state_debug", "onViewCreated: $action")
            if (action == PurchaseEvent.PURCHASE_RESTORED && restorePending) {
                if (billingViewModel.isPurchased()) {
                    val builder = AlertDialog.Builder(
                        requireContext()
                    )
                    builder.setMessage("Successfully restored.")
                        .setPositiveButton("Ok") { dialog: DialogInterface, id: Int -> dialog.dismiss() }
                    builder.show()

                } else {
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setMessage("Successfully restored, but you are not a premium member yet!")
                        .setPositiveButton("Ok") { dialog: DialogInterface, id: Int -> dialog.dismiss() }

                    val alertDialog = builder.create()
                    alertDialog.setOnShowListener { dialog: DialogInterface? ->
                        val okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        okButton?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    }
                    alertDialog.show()
                }
                restorePending = false
                updatePurchaseState(selectedSku)

            } else if (action == PurchaseEvent.BILLING_UNAVAILABLE) {
                Log.d("purchase", "onBillingUnavailable: ")
                if (purchasePending || restorePending) {
                    showBillingUnavailableDialog()
                }
                restorePending = false
                purchasePending = false
            }
        }
    }

    private fun selectYearlyPlan() {
        selectedSku = BillingProducts.SKU_SUBSCRIPTION_YEARLY
        updatePurchaseState(selectedSku)
        resetPlanIcons()
        binding.purchaseOptions.radio2.setImageDrawable(
            resources.getDrawable(
                R.drawable.check
            )
        )
        binding.purchaseOptions.layoutPurchaseItem2.background = resources.getDrawable(
            R.drawable.subscription_type_bg
        )
    }

    private fun resetPlanIcons() {
        binding.purchaseOptions.radio1.setImageDrawable(
            resources.getDrawable(
                R.drawable.uncheck
            )
        )
        binding.purchaseOptions.radio2.setImageDrawable(
            resources.getDrawable(
                R.drawable.uncheck
            )
        )
        binding.purchaseOptions.radio3.setImageDrawable(
            resources.getDrawable(
                R.drawable.uncheck
            )
        )
    }

    private fun selectMonthlyPlan() {
        Log.d("Purchase Module", "Monthly Purchase Clicked")
        selectedSku = BillingProducts.SKU_SUBSCRIPTION_MONTHLY
        updatePurchaseState(selectedSku)
        resetPlanIcons()
        binding.purchaseOptions.radio1.setImageDrawable(
            resources.getDrawable(
                R.drawable.check
            )
        )
        binding.purchaseOptions.layoutPurchaseItem1.background = resources.getDrawable(
            R.drawable.subscription_type_bg
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = activity?.window
            ?: throw IllegalArgumentException("fragment's activity must be not null")
        val edgeToEdgeHelper = EdgeToEdgeHelper(requireView(), window)
        edgeToEdgeHelper.fit(binding.root, FitMode)
        edgeToEdgeHelper.apply()

        setupViewPager()
        binding.crossButton.setOnClickListener { requireActivity().onBackPressed() }

        lifecycle.addObserver(billingViewModel.purchaseUpdates)

        observeSkuPrices()
        updatePurchaseState(selectedSku)

        binding.purchaseOptions.layoutPurchaseItem1.setOnClickListener {
            selectMonthlyPlan()
        }

        binding.purchaseOptions.layoutPurchaseItem2.setOnClickListener {
            selectYearlyPlan()
        }

        binding.purchaseOptions.layoutPurchaseItem3.setOnClickListener {
            selectLifetimePlan()
        }

        binding.purchaseOptions.btnFreeTrial.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (lastClickTime + debounceDelay < currentTime) {
                lastClickTime = currentTime
                launchPurchaseFlow()
            }

        }
        binding.purchaseOptions.tvRestorePurchase.setOnClickListener {
            restorePurchases()
        }

        binding.purchaseOptions.tvTermsOfUse.setOnClickListener {
            SupportActions.openTermsAndConditions(
                requireActivity()
            )
        }

        binding.purchaseOptions.tvPrivacyPolicy.setOnClickListener {
            SupportActions.openPrivacyPolicy(
                requireActivity()
            )
        }
        setupExtraViews()
        observePurchaseStates()
    }

    // Nothing extra to set up on this screen.
    fun setupExtraViews() {
    }

    private fun selectLifetimePlan() {
        selectedSku = BillingProducts.SKU_UNLOCK_ALL
        updatePurchaseState(selectedSku)
        resetPlanIcons()
        binding.purchaseOptions.radio3.setImageDrawable(
            resources.getDrawable(
                R.drawable.check
            )
        )
        binding.purchaseOptions.layoutPurchaseItem3.background = resources.getDrawable(
            R.drawable.subscription_type_bg
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PurchaseNewBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    fun loadImageDrawable(fileName: String): Drawable? {
        return try {
            requireActivity().assets.open(fileName).use { inputStream ->
                Drawable.createFromStream(inputStream, null)
            }
        } catch (e: IOException) {
            null
        }
    }

    private fun setupViewPager() {
        pageImages.add(loadImageDrawable("image_1.png"))
        pageImages.add(loadImageDrawable("image_2.png"))
        pageImages.add(loadImageDrawable("image_3.png"))

        mainHandler = Handler(Looper.getMainLooper())
        viewPager = binding.purchaseOptions.viewPager!!

        val adapter = ImagePagerAdapter(requireContext(), pageImages)
        viewPager.adapter = adapter

        setupCarousel()
    }

    @SuppressLint("SetTextI18n")
    private fun setupCarousel() {
        // Register callback before setting initial item
        viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mainHandler.removeCallbacks(autoScrollRunnable)
                mainHandler.postDelayed(autoScrollRunnable, 3000L)

                when (position % 3) {
                    0 -> {
                        binding.root.findViewById<View>(R.id.indicator1)?.setBackgroundColor(
                            Color.parseColor(
                                "#AAAAAA"
                            )
                        )
                        binding.root.findViewById<View>(R.id.indicator2)?.setBackgroundColor(
                            Color.parseColor(
                                "#1AAAAAAA"
                            )
                        )
                        binding.root.findViewById<View>(R.id.indicator3)?.setBackgroundColor(Color.parseColor("#1AAAAAAA"))
                    }

                    1 -> {
                        binding.root.findViewById<View>(R.id.indicator1)?.setBackgroundColor(
                            Color.parseColor(
                                "#1AAAAAAA"
                            )
                        )
                        binding.root.findViewById<View>(R.id.indicator2)?.setBackgroundColor(
                            Color.parseColor(
                                "#AAAAAA"
                            )
                        )
                        binding.root.findViewById<View>(R.id.indicator3)?.setBackgroundColor(Color.parseColor("#1AAAAAAA"))
                    }

                    2 -> {
                        binding.root.findViewById<View>(R.id.indicator1)?.setBackgroundColor(
                            Color.parseColor(
                                "#1AAAAAAA"
                            )
                        )
                        binding.root.findViewById<View>(R.id.indicator2)?.setBackgroundColor(
                            Color.parseColor(
                                "#1AAAAAAA"
                            )
                        )
                        binding.root.findViewById<View>(R.id.indicator3)?.setBackgroundColor(Color.parseColor("#AAAAAA"))
                    }
                }
            }
        })

        // Set your initial position AFTER adapter and callback
        viewPager.setCurrentItem(Int.MAX_VALUE / 2, false)

        viewPager.offscreenPageLimit = 1

        viewPager.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // viewPager's width and height will be valid inside this callback
                val pageOffset = viewPager.width - viewPager.height
                var pageMargin0 = pageOffset - DimensionUtils.dpToPx(16)
                if (pageMargin0 < DimensionUtils.dpToPx(60)) {
                    pageMargin0 = DimensionUtils.dpToPx(60)
                }
                Log.d(
                    "value_check",
                    "setupCarousel: " + pageMargin0 + " " + DimensionUtils.dpToPx(57) + "  " + viewPager.height + "  " + viewPager.width
                )
                viewPager.setPageTransformer { page, position ->
                    page.translationX = -pageMargin0 * position
                }
                viewPager.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }


    private fun restorePurchases() {
        Log.d("8_12_21", "restore purchase clicked")
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            Toast.makeText(
                requireContext(),
                "Please check your internet connection!",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        billingViewModel.restorePurchase()
        restorePending = true
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mainHandler.removeCallbacks(autoScrollRunnable)
        lifecycle.removeObserver(billingViewModel.purchaseUpdates)
    }

    private object FitMode : (ConstraintBuilder) -> FitConfig {
        override fun invoke(builder: ConstraintBuilder): FitConfig = FitConfig.Default
    }
}
