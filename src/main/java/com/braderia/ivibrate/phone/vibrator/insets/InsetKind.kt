package com.braderia.ivibrate.phone.vibrator.insets

/** The view property that receives the insets. */
enum class InsetKind {
    Padding, Margin, Height, Width
}
