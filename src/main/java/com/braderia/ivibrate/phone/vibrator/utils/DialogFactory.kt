/*
 * Turns a DialogType into a ready AlertDialog and forwards its button clicks to the given
 * DialogClickListener; the one dialog built here has only a neutral button.
 */
package com.braderia.ivibrate.phone.vibrator.utils

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Builds the app's message dialogs; the caller shows them.
 */
class DialogFactory {

    enum class DialogType {
        BILLING_UNAVAILABLE
    }

    /**
     * Callers implement all three methods, but the billing-unavailable dialog calls only
     * onNeutral.
     */
    interface DialogClickListener {
        fun onPositive(dialog: DialogInterface, which: Int)
        fun onNegative(dialog: DialogInterface, which: Int)
        fun onNeutral(dialog: DialogInterface, which: Int)
    }

    /**
     * The when covers the single enum value, so despite the nullable return type a dialog is
     * returned.
     */
    fun createDialog(context: Context, type: DialogType, listener: DialogClickListener): AlertDialog? {
        return when (type) {
            DialogType.BILLING_UNAVAILABLE -> AlertDialog.Builder(context)
                .setTitle("Billing unavailable")
                .setMessage("Purchases are not available right now. Please check that Google Play is set up on this device and try again.")
                .setNeutralButton("OK") { dialog, which -> listener.onNeutral(dialog, which) }
                .create()
        }
    }
}
