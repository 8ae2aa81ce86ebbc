/*
 * Starts other screens and apps for support. The terms and privacy pages open in
 * TermsAndServicesActivity with url and title extras. Rating opens the store listing built from
 * the package name. The support e-mail goes through a chooser and can carry the device info file
 * as a content URI.
 */
package com.braderia.ivibrate.phone.vibrator.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.braderia.ivibrate.phone.vibrator.R
import com.braderia.ivibrate.phone.vibrator.TermsAndServicesActivity
import java.io.File

/**
 * The support actions of the menu and the pro screen: terms and privacy pages, rating, and the
 * contact e-mail with the device info.
 */
object SupportActions {

    fun openTermsAndConditions(activity: Activity) {
        openPage(activity, activity.getString(R.string.terms_url), activity.getString(R.string.terms_title))
    }

    fun openPrivacyPolicy(activity: Activity) {
        openPage(activity, activity.getString(R.string.privacy_url), activity.getString(R.string.privacy_title))
    }

    private fun openPage(activity: Activity, url: String, title: String) {
        val intent = Intent(activity, TermsAndServicesActivity::class.java)
        // The extras are keyed by plain strings, so the receiving activity has to read the same
        // keys.
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        activity.startActivity(intent)
    }

    fun openRateApp(activity: Activity) {
        // The listing follows the running package name; with no app able to view it, startActivity
        // throws ActivityNotFoundException.
        val storeLink = "https://play.google.com/store/apps/details?id=" + activity.packageName
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)))
    }

    @Suppress("DEPRECATION")
    fun createProgressDialog(context: Context?): ProgressDialog {
        val progressDialog = ProgressDialog(context)
        // Back presses and outside touches cannot dismiss it, so the caller has to dismiss it.
        progressDialog.setCancelable(false)
        return progressDialog
    }

    /**
     * Opens an e-mail to support; with [attachDeviceInfo] the JPEG at [deviceInfoPath] is attached
     * through the app's FileProvider.
     */
    fun sendDeviceInfoEmail(activity: Activity, deviceInfoPath: String, attachDeviceInfo: Boolean) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(activity.getString(R.string.support_email)))
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.support_email_subject))
        if (attachDeviceInfo) {
            // The authority must match the FileProvider declared for this package, and the file
            // must lie in a folder it shares, or getUriForFile throws IllegalArgumentException.
            val uri = FileProvider.getUriForFile(
                activity, activity.packageName + ".fileprovider", File(deviceInfoPath)
            )
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            // Without this grant the chosen mail app could not read the attachment.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.support_email_chooser)))
    }
}
