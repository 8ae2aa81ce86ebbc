package com.braderia.ivibrate.phone.vibrator.model

/** A vibration pattern: id is its index in VibratorController's tables (0..14). */
data class Pattern(val id: Int, val title: String)
