package com.braderia.ivibrate.phone.vibrator.insets

import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat

/**
 * Lays the window out edge to edge and hands the system-window insets to the views registered
 * with fit, each as its FitConfig says.
 */
class EdgeToEdgeHelper(private val rootView: View, private val window: Window) {

    private val registry = InsetsRegistry()

    fun fit(view: View, config: ConstraintBuilder.() -> FitConfig) {
        val fitConfig = ConstraintBuilder().config()
        val clipToPadding = view.shouldClipToPadding()
        view.applyClipToPadding(clipToPadding)
        registry.views[System.identityHashCode(view)] =
            view.createHolder(fitConfig, view.classifyView(), clipToPadding)
    }

    fun apply() {
        if (!window.isEdgeToEdgeLayout()) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            applyInsets(registry, insets)
            insets
        }
        rootView.applyWhenAttached()
    }
}
