package com.braderia.ivibrate.phone.vibrator.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.braderia.ivibrate.phone.vibrator.R

/**
 * The play screen's background: its colour moves from colorPrimary to colorAccent and back, one
 * way taking the duration set with setDuration. prepare builds the animation, start runs it, stop
 * ends it.
 */
class ColorAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var cycleDuration = 3000
    private var animator: ValueAnimator? = null

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
    }

    fun setDuration(duration: Int) {
        cycleDuration = duration
    }

    fun prepare() {
        animator?.cancel()
        animator = ValueAnimator.ofObject(
            ArgbEvaluator(),
            ContextCompat.getColor(context, R.color.colorPrimary),
            ContextCompat.getColor(context, R.color.colorAccent)
        ).apply {
            duration = cycleDuration.toLong()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { setBackgroundColor(it.animatedValue as Int) }
        }
    }

    fun start() {
        animator?.start()
    }

    fun stop() {
        animator?.cancel()
    }
}
