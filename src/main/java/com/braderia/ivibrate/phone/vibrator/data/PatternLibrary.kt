/*
 * Built once on first access; mapIndexed gives each title its list index as id, so Breathe is 0
 * and Click is 14.
 */
package com.braderia.ivibrate.phone.vibrator.data

import com.braderia.ivibrate.phone.vibrator.model.Pattern

/** The 15 patterns, in the order of VibratorController's tables. */
object PatternLibrary {
    val patterns = listOf(
        "Breathe", "Shimmer", "Tick", "Double Tap", "Pulse", "Wave", "Soft Pulse", "Ramp", "Swell",
        "Ramp Up", "Buzz", "Meditative", "Roll", "Heartbeat", "Click"
    ).mapIndexed { id, title -> Pattern(id, title) }
}
