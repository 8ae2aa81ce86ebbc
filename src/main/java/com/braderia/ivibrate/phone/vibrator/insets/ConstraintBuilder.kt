package com.braderia.ivibrate.phone.vibrator.insets

/** Receiver of the fit rules passed to EdgeToEdgeHelper.fit. */
class ConstraintBuilder
