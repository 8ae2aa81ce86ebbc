package com.braderia.ivibrate.phone.vibrator.insets

import android.view.View
import java.lang.ref.WeakReference

/** A fitted view with the paddings and margins it had before any inset was applied. */
class ViewInsetsHolder(
    val view: WeakReference<View>,
    val kind: InsetKind,
    val config: FitConfig,
    val clipToPadding: Boolean?,
    val defaultPaddingLeft: Int,
    val defaultPaddingTop: Int,
    val defaultPaddingRight: Int,
    val defaultPaddingBottom: Int,
    val defaultMarginLeft: Int,
    val defaultMarginTop: Int,
    val defaultMarginRight: Int,
    val defaultMarginBottom: Int
)
