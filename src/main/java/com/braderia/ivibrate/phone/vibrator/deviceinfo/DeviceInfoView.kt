/*
 * Builds a full-screen panel of app and device details, all in the constructor. The constructor
 * inflates the layout, sizes both this view and its child to the screen, and then fills each
 * label. Each label is filled by appending a value to the text the layout already gives it. The
 * purchase and rating markers are only ever switched to visible here, and only when their
 * condition holds.
 */
package com.braderia.ivibrate.phone.vibrator.deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import butterknife.BindView
import butterknife.ButterKnife

import com.braderia.ivibrate.phone.vibrator.R
import com.braderia.ivibrate.phone.vibrator.utils.DimensionUtils
import com.braderia.ivibrate.phone.vibrator.utils.PurchaseValidator

class DeviceInfoView : RelativeLayout {

    @BindView(R.id.text_app_version)
    lateinit var appVersionTextView: TextView
    @BindView(R.id.text_device_name)
    lateinit var deviceNameTextView: TextView
    @BindView(R.id.text_os_version)
    lateinit var osVersionTextView: TextView
    @BindView(R.id.text_language)
    lateinit var languageTextView: TextView
    @BindView(R.id.text_country)
    lateinit var countryTextView: TextView
    @BindView(R.id.text_purchase)
    lateinit var purchaseTextView: TextView

    @BindView(R.id.image_purchase_marker)
    lateinit var purchaseMarkerImageView: ImageView
    @BindView(R.id.image_rating_marker)
    lateinit var ratingMarkerImageView: ImageView

    private val rootView: View

    @SuppressLint("InflateParams")
    constructor(context: Context, purchaseInfo: String, shouldShowRating: Boolean) : super(context) {
        // The cast throws ClassCastException if the context is not a FragmentActivity.
        val activity = context as FragmentActivity
        layoutParams = RelativeLayout.LayoutParams(
            DimensionUtils.getScreenWidth(activity),
            DimensionUtils.getScreenHeight(activity))
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater

        // Inflating with a null parent drops the layout's own root size, so the next statement
        // sets it to the screen size explicitly.
        rootView = inflater.inflate(R.layout.device_info_layout, null)
        rootView.layoutParams = ViewGroup.LayoutParams(
            DimensionUtils.getScreenWidth(activity),
            DimensionUtils.getScreenHeight(activity))
        addView(rootView)
        ButterKnife.bind(rootView)

        // Each field is looked up with findViewById right before it is used.
        appVersionTextView = rootView.findViewById(R.id.text_app_version)
        appendText(appVersionTextView, SystemInfo.INSTANCE.getAppVersionName(context))
        deviceNameTextView = rootView.findViewById(R.id.text_device_name)
        appendText(deviceNameTextView, SystemInfo.INSTANCE.getDeviceName())
        osVersionTextView = rootView.findViewById(R.id.text_os_version)
        appendText(osVersionTextView, SystemInfo.INSTANCE.getOsVersion())
        languageTextView = rootView.findViewById(R.id.text_language)
        appendText(languageTextView, SystemInfo.INSTANCE.getLanguageName())
        countryTextView = rootView.findViewById(R.id.text_country)
        appendText(countryTextView, SystemInfo.INSTANCE.getCountryName())
        purchaseTextView = rootView.findViewById(R.id.text_purchase)
        // The purchase text goes on its own line, below the label's existing text.
        appendText(purchaseTextView, "\n" + purchaseInfo)

        purchaseMarkerImageView = rootView.findViewById(R.id.image_purchase_marker)
        // The marker shows only when PurchaseValidator does not count purchaseInfo as empty.
        if (!PurchaseValidator.isEmptyPurchase(purchaseInfo)) {
            purchaseMarkerImageView.visibility = View.VISIBLE
        }

        ratingMarkerImageView = rootView.findViewById(R.id.image_rating_marker)
        if (shouldShowRating) {
            ratingMarkerImageView.visibility = View.VISIBLE
        }
    }

    /**
     * Concatenates onto the current text rather than replacing it, so a label "OS: " with "13"
     * becomes "OS: 13". Calling it twice on one view would append twice.
     */
    private fun appendText(textView: TextView, appendedText: String) {
        textView.text = textView.text.toString() + appendedText
    }
}
