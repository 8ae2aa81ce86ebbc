package com.braderia.ivibrate.phone.vibrator.model

/** Vibration intensity; its ordinal is the intensity VibratorController plays. */
enum class Hardness {
    SOFT, MEDIUM, HARD
}
