/*
 * Builds the navigation drawer menu, where each row is a ConstraintLayout Group whose referenced
 * views all run one action: going to the pro or help screens, opening rating, terms, privacy or
 * store pages, restoring purchases, or gathering device info for a support email. The billing view
 * model is shared with the host activity, so restore results arrive through its purchaseEvents
 * LiveData. A restore click sets isRestorePending, and the purchase observer shows a result dialog
 * only while that flag is set, then clears it. onCreateView makes the binding and the
 * DeviceInfoManager, and onViewCreated then wires the click listeners, the window insets and a
 * layout listener that tracks the soft keyboard.
 */
package com.braderia.ivibrate.phone.vibrator.fragment

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.braderia.ivibrate.phone.vibrator.IVibrateApplication
import com.braderia.ivibrate.phone.vibrator.R
import com.braderia.ivibrate.phone.vibrator.binding.MenuBinding
import com.braderia.ivibrate.phone.vibrator.deviceinfo.DeviceInfoManager
import com.braderia.ivibrate.phone.vibrator.insets.EdgeToEdgeHelper
import com.braderia.ivibrate.phone.vibrator.insets.FitConfig
import com.braderia.ivibrate.phone.vibrator.view.ViewGroupHolder
import com.braderia.ivibrate.phone.vibrator.utils.DeviceInfoFile
import com.braderia.ivibrate.phone.vibrator.utils.DialogFactory
import com.braderia.ivibrate.phone.vibrator.utils.NetworkUtils
import com.braderia.ivibrate.phone.vibrator.utils.PurchaseText
import com.braderia.ivibrate.phone.vibrator.utils.SupportActions
import com.braderia.ivibrate.phone.vibrator.viewmodels.BillingViewModel
import com.braderia.ivibrate.phone.vibrator.viewmodels.MusicViewModel
import lib.billing.core.model.PurchaseEvent
import pub.devrel.easypermissions.EasyPermissions

/**
 * The close button and the pro and help rows move through the navigation controller, so the
 * fragment must be shown by a NavHost whose graph defines the action ids used here.
 */
class NavDrawerFragment : Fragment() {

    /**
     * Scoped to the host activity, so other fragments of that activity get this same instance.
     */
    private val mainViewModel: MusicViewModel by activityViewModels()
    /**
     * The factory is needed to pass in the billing repository from the application's container, so
     * the application must be an IVibrateApplication or the cast throws.
     */
    val purchaseViewModel : BillingViewModel by activityViewModels {
        BillingViewModel.BillingViewModelFactory((requireActivity().application as IVibrateApplication).appContainer.billingRepository)
    }
    /**
     * Kept in the fragment rather than the view, so it survives a view rebuild; true from a
     * restore click until the observer handles PURCHASE_RESTORED or BILLING_UNAVAILABLE.
     */
    private var isRestorePending = false
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MenuBinding
    /**
     * Updated only by keyboardListener, on each global layout pass.
     */
    private var keyboardVisible = false
    /**
     * Held so onDestroyView can pass the same instance to removeOnGlobalLayoutListener.
     */
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Set in onCreateView; startProcessing asserts it is non-null with !!.
     */
    private var deviceInfoHelper: DeviceInfoManager? = null

    /*
       These Methods are lifecycle based methods.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate binding
        binding = MenuBinding.inflate(inflater, container, false)
        context?.let { ctx->
            setInsetsHelper(ViewGroupHolder(ctx, binding.root))
        }

        // Casting context requires the host activity to be an AppCompatActivity; the sku list is
        // joined into text by PurchaseText and handed over with the device info file path.
        deviceInfoHelper = DeviceInfoManager(
            context as AppCompatActivity,
            DeviceInfoFile.getDeviceInfoPath(),
            PurchaseText.join(purchaseViewModel.skus)
        )
        return binding.root
    }
    /**
     * Receives the view holder created in onCreateView; the holder is not kept.
     */
    fun setInsetsHelper(viewGroupHolder: ViewGroupHolder){
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results go both to the Fragment superclass and to EasyPermissions.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("lifecycle_test", "onViewCreated: ")

        // Link onClickListeners to the navigation items
        setOnClickListeners(binding.groupPro) {
            findNavController().navigate(R.id.action_navDrawerFragment_to_proFragment)

        }
        // activity is null only when the fragment is detached, and then the setup stops here.
        val window = this.activity?.window
            ?: throw IllegalArgumentException("fragment's activity must be not null")
        val edgeToEdgeHelper = EdgeToEdgeHelper(requireView(), window)

        // Both views are fitted before apply runs, which is the order this helper is used in.
        edgeToEdgeHelper.fit(binding.root){ FitConfig.RootLayout }

        edgeToEdgeHelper.fit(binding.container){ FitConfig.ScrollContainer }
        edgeToEdgeHelper.apply()
        setOnClickListeners(binding.groupRestore) {

            Log.d("8_12_21", "restore purchase clicked")
            // With no network the restore never starts and isRestorePending is not set, so no
            // result dialog follows.
            if (!NetworkUtils.isNetworkAvailable(requireContext())) {

                Toast.makeText(
                    requireContext(),
                    "Please check your internet connection!",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListeners
            }
            // The outcome comes back later as a purchaseEvents value, handled by the observer
            // below.
            purchaseViewModel.restorePurchase()
            isRestorePending = true

        }
        setOnClickListeners(binding.groupFaq) {
            findNavController().navigate(R.id.action_navDrawerFragment_to_helpFragment)

        }
        setOnClickListeners(binding.groupReview) {
            SupportActions.openRateApp(requireActivity())

        }
        // Opens a progress dialog, then emails the collected device info once it is written.
        setOnClickListeners(binding.groupContact) {
            // Show progress dialog for device info processing
            startProcessing()

        }
        setOnClickListeners(binding.groupMoreApps) {
            Log.d("More Apps", "Got!")


            val moreAppsLink =
                "https://play.google.com/store/apps/dev?id=DEVELOPER_ID"
            val intentToMoreApps =
                Intent(Intent.ACTION_VIEW, Uri.parse(moreAppsLink))
            requireContext().startActivity(intentToMoreApps)
        }
        setOnClickListeners(binding.groupTerms) {
            SupportActions.openTermsAndConditions(requireActivity())
        }
        setOnClickListeners(binding.groupPrivacy) {
            SupportActions.openPrivacyPolicy(requireActivity())

        }
        // Leaves the drawer by popping back to the previous destination.
        binding.closeButton.setOnClickListener {
            findNavController()
                .navigateUp()
        }
        // Tied to viewLifecycleOwner, so the observer stops with this view and is added again when
        // the view is rebuilt.
        purchaseViewModel.purchaseEvents.observe(viewLifecycleOwner) {
            if (it == PurchaseEvent.PURCHASE_RESTORED) {
                if (isRestorePending) {
                    // A restore can finish without finding a purchase, so the message depends on
                    // the restored state.
                    if (purchaseViewModel.isPurchased()) {

                        AlertDialog.Builder(requireContext())
                            .apply {
                                setMessage("Successfully restored.")
                                setPositiveButton("Ok") {
                                        dialog, _ ->
                                    dialog.dismiss()
                                }
                                show()
                            }
                    } else {

                        val alertDialog = AlertDialog.Builder(requireContext())
                            .apply {
                                setMessage("Successfully restored, but you are not a premium member yet!")
                                setPositiveButton("Ok") {
                                        dialog, _ ->
                                    dialog.dismiss()
                                }
                            }.create()
                        // getButton returns null until the dialog is shown, so the bold typeface
                        // is set in the show listener.
                        alertDialog.setOnShowListener {
                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                ?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                        }
                        alertDialog.show()

                    }
                }

            } else if (it == PurchaseEvent.BILLING_UNAVAILABLE) {
                Log.d("purchase", "onBillingUnavailable: ")
                if (isRestorePending) {


                    // Show a dialog when billing is unavailable
                    val dialogFactory = DialogFactory()
                    // Of the three buttons, only the negative one does anything:
                    // BillingDialogListener dismisses the dialog.
                    val dialog = dialogFactory.createDialog(
                        requireContext(),
                        DialogFactory.DialogType.BILLING_UNAVAILABLE,
                        BillingDialogListener()
                    )

                    dialog!!.show()

                }
            } else {
                // Any other event leaves isRestorePending set, so a later restored or unavailable
                // event still gets its dialog.
                return@observe
            }

            // Reached after either handled event, pending or not, so each restore click yields at
            // most one dialog.
            isRestorePending = false

        }

        // Monitor for keyboard visibility changes; onDestroyView removes the listener
        keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
            // r receives the visible part of the window, which shrinks from below when the
            // keyboard covers it.
            val r = Rect()
            view.getWindowVisibleDisplayFrame(r)
            val screenHeight = view.rootView.height
            // For example, a 2000 px root with a visible frame ending at 1400 gives a keypadHeight
            // of 600.
            val keypadHeight = screenHeight - r.bottom

            Log.d("keyboard_height", "keypadHeight = $keypadHeight")

            // The threshold is 15% of the root height: 300 for 2000 px, so 600 counts as a
            // keyboard while a short system bar does not.
            if (keypadHeight > screenHeight * 0.15) {
                if (!keyboardVisible) {

                    keyboardVisible = true
                }
            } else {
                if (keyboardVisible) {

                    keyboardVisible = false
                }
            }
        }
        // Added on each onViewCreated, so each new view adds a new listener.
        view.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener sits in the window's observer, which outlives this view.
        requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)
        Log.d("lifecycle_test", "onDestroyView: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("lifecycle_test", "onDestroy: ")

    }
    /**
     * The progress dialog stays up until DeviceInfoManager reports completion.
     */
    private fun startProcessing() {
        // Show processing dialog
        val progressDialog = SupportActions.createProgressDialog(context)
        progressDialog.setMessage("Processing...")
        progressDialog.show()

        // The helper gets the root view and calls back through OnCompleteListener when it is done.
        deviceInfoHelper!!.addDeviceInfoView(binding.root, object : DeviceInfoManager.OnCompleteListener {
            override fun onComplete() {
                // Dismiss processing dialog
                progressDialog.dismiss()
                // The callback may arrive after the fragment is detached; requireActivity would
                // throw then, so the email is skipped.
                if (isAdded && activity != null) {
                    SupportActions.sendDeviceInfoEmail(
                        requireActivity(), DeviceInfoFile.getDeviceInfoPath(), true
                    )
                }
            }
        })
    }
    /**
     * A menu row is a ConstraintLayout Group: a click on any view the group references runs the
     * action.
     */
    private fun setOnClickListeners(group: Group, action: () -> Unit) {
        // Ids are looked up from the group's root view, so a referenced view that is missing from
        // that tree makes findViewById return null and fail here.
        group.referencedIds.forEach { id ->
            group.rootView.findViewById<View>(id).setOnClickListener { action() }
        }
    }

    /**
     * Nested rather than inner, so it holds no reference to the fragment.
     */
    class BillingDialogListener : DialogFactory.DialogClickListener {
        override fun onPositive(dialog: DialogInterface, which: Int) {
            // Not used
        }

        override fun onNegative(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        override fun onNeutral(dialog: DialogInterface, which: Int) {
            // Not used
        }
    }
}
