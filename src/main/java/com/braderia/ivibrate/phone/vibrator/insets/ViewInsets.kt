/*
 * Fits registered views around the system window insets. createHolder snapshots a view's padding
 * and margins together with its InsetKind and edge flags. applyInsets walks an InsetsRegistry and,
 * for each holder, either grows padding or margins from that snapshot or sizes the view to one
 * inset. applyWhenAttached requests an insets dispatch once the view has a window. classifyView
 * and shouldClipToPadding supply a default kind and clipping choice.
 */
package com.braderia.ivibrate.phone.vibrator.insets

import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.Space

import androidx.core.view.ScrollingView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import java.lang.ref.WeakReference

@Suppress("UNUSED_PARAMETER")
internal fun prepareInsets(
    view: View,
    config: FitConfig,
    kind: InsetKind
) {
}

// Edge flags: 1 = left, 2 = top, 4 = right, 8 = bottom.
internal fun applyInsets(registry: InsetsRegistry, insets: WindowInsetsCompat) {
    // A holder whose view has been garbage-collected gets null from its WeakReference and is
    // skipped.
    registry.views.values.forEach { holder ->
        val view = holder.view.get() ?: return@forEach
        when (holder.kind) {
            InsetKind.Padding -> view.applyPadding(
                holder = holder, insets = insets, sides = holder.config.value
            )
            InsetKind.Margin -> view.applyMargins(
                holder = holder, insets = insets, sides = holder.config.value
            )
            InsetKind.Height -> view.applyHeight(insets, holder.config.value)
            InsetKind.Width -> view.applyWidth(insets, holder.config.value)
        }
    }
}

private fun View.applyMargins(
    holder: ViewInsetsHolder,
    insets: WindowInsetsCompat,
    sides: Int
) {
    // Layout params without margin support throw ClassCastException here, whereas createHolder
    // accepts them and falls back to 0.
    val lp = layoutParams as ViewGroup.MarginLayoutParams

    // A flagged side becomes the margin recorded when the holder was created plus the inset, so
    // applying twice never stacks insets. Unflagged sides keep their current margin. Example:
    // sides = 10 (2 or 8), recorded top margin 8 and systemWindowInsetTop = 24 give a top margin
    // of 32.
    val left = if (sides and 1 > 0) {
        holder.defaultMarginLeft + insets.systemWindowInsetLeft
    } else {
        lp.leftMargin
    }
    val top = if (sides and 2 > 0) {
        holder.defaultMarginTop + insets.systemWindowInsetTop
    } else {
        lp.topMargin
    }
    val right = if (sides and 4 > 0) {
        holder.defaultMarginRight + insets.systemWindowInsetRight
    } else {
        lp.rightMargin
    }
    val bottom = if (sides and 8 > 0) {
        holder.defaultMarginBottom + insets.systemWindowInsetBottom
    } else {
        lp.bottomMargin
    }

    // Assigning layoutParams requests a new layout, so it happens only when a margin actually
    // changed.
    if (left != lp.leftMargin || top != lp.topMargin
        || right != lp.rightMargin || bottom != lp.bottomMargin
    ) {
        lp.leftMargin = left
        lp.topMargin = top
        lp.rightMargin = right
        lp.bottomMargin = bottom
        layoutParams = lp
    }
}

/**
 * Flagged sides become the recorded padding plus the inset, and unflagged ones keep their current
 * padding. Example: sides = 8, recorded bottom padding 16 and a bottom inset of 48 give a bottom
 * padding of 64.
 */
private fun View.applyPadding(
    holder: ViewInsetsHolder,
    insets: WindowInsetsCompat,
    sides: Int
) {
    val left = if (sides and 1 > 0) {
        holder.defaultPaddingLeft + insets.systemWindowInsetLeft
    } else {
        paddingLeft
    }
    val top = if (sides and 2 > 0) {
        holder.defaultPaddingTop + insets.systemWindowInsetTop
    } else {
        paddingTop
    }
    val right = if (sides and 4 > 0) {
        holder.defaultPaddingRight + insets.systemWindowInsetRight
    } else {
        paddingRight
    }
    val bottom = if (sides and 8 > 0) {
        holder.defaultPaddingBottom + insets.systemWindowInsetBottom
    } else {
        paddingBottom
    }

    if (paddingLeft != left || paddingTop != top
        || paddingRight != right || paddingBottom != bottom
    ) {
        setPadding(left, top, right, bottom)
    }
}

/**
 * Sets the width to exactly one edge's inset, so sides must be a single flag: sides = 1 with a
 * left inset of 32 gives 32, while a combination such as 5 throws. Layout params are rewritten
 * only when the view's current laid-out width differs.
 */
private fun View.applyWidth(insets: WindowInsetsCompat, sides: Int) {
    val width = when (sides) {
        1 -> insets.systemWindowInsetLeft
        4 -> insets.systemWindowInsetRight
        2 -> insets.systemWindowInsetTop
        8 -> insets.systemWindowInsetBottom
        else -> throw IllegalStateException("Unexpected edge flags: $sides")
    }
    if (this.width != width) {
        val lp = layoutParams.apply {
            this.width = width
        }
        layoutParams = lp
    }
}

/**
 * Applies the same rule to height, which classifyView chooses for Space views: sides = 8 with a
 * bottom inset of 48 gives 48.
 */
private fun View.applyHeight(insets: WindowInsetsCompat, sides: Int) {
    val height = when (sides) {
        1 -> insets.systemWindowInsetLeft
        4 -> insets.systemWindowInsetRight
        2 -> insets.systemWindowInsetTop
        8 -> insets.systemWindowInsetBottom
        else -> throw IllegalStateException("Unexpected edge flags: $sides")
    }
    if (this.height != height) {
        val lp = layoutParams.apply {
            this.height = height
        }
        layoutParams = lp
    }
}

/**
 * Null leaves the view untouched, and a non-null value on a view that is not a ViewGroup fails the
 * check with IllegalStateException.
 */
private fun View.setClipToPaddingChecked(clipToPadding: Boolean?) {
    clipToPadding?.let {
        check(this is ViewGroup) {
            "'clipToPadding' can only be applied to a ViewGroup, actual: $this"
        }
        this.clipToPadding = it
    }
}

internal fun View.applyClipToPadding(clipToPadding: Boolean?) = setClipToPaddingChecked(clipToPadding)

/**
 * The snapshot is the baseline that applyPadding and applyMargins add insets to. Margins default
 * to 0 when the params have none, and the weak reference keeps the holder from holding the view in
 * memory.
 */
internal fun View.createHolder(
    config: FitConfig,
    kind: InsetKind,
    clipToPadding: Boolean?
): ViewInsetsHolder {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams
    return ViewInsetsHolder(
        view = WeakReference(this),
        kind = kind,
        config = config,
        clipToPadding = clipToPadding,
        defaultPaddingLeft = paddingLeft,
        defaultPaddingTop = paddingTop,
        defaultPaddingRight = paddingRight,
        defaultPaddingBottom = paddingBottom,
        defaultMarginLeft = lp?.leftMargin ?: 0,
        defaultMarginTop = lp?.topMargin ?: 0,
        defaultMarginRight = lp?.rightMargin ?: 0,
        defaultMarginBottom = lp?.bottomMargin ?: 0
    )
}

/**
 * Requests the insets to be applied once this [View] is attached to a `Window`.
 */
fun View.applyWhenAttached() {
    // Insets are only dispatched to an attached view, so a detached one waits for its first
    // attach. The listener removes itself, so the request is made once.
    if (isAttachedToWindow) {
        ViewCompat.requestApplyInsets(this)
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                view.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(view)
            }

            override fun onViewDetachedFromWindow(view: View) = Unit
        })
    }
}

internal fun View.classifyView() = when (this) {
    is Space -> InsetKind.Height
    is Button, is ImageButton -> {
        // A button gets Margin only when its params can hold margins, since applyMargins casts
        // them; otherwise it falls back to Padding.
        if (this.layoutParams is ViewGroup.MarginLayoutParams) {
            InsetKind.Margin
        } else {
            InsetKind.Padding
        }
    }
    else -> InsetKind.Padding
}

/**
 * Returns `false` for a [ScrollView] or a [ViewGroup] implementing [ScrollingView], otherwise `null`.
 */
internal fun View.shouldClipToPadding(): Boolean? = when {
    this is ScrollView || (this is ScrollingView && this is ViewGroup) -> false
    else -> null
}

internal fun Window.isEdgeToEdgeLayout(): Boolean {
    val mask = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    // Infix and binds tighter than >, so this is true when either flag is set;
    // SYSTEM_UI_FLAG_LAYOUT_STABLE alone already returns true.
    return decorView.systemUiVisibility and mask > 0
}
