package com.braderia.ivibrate.phone.vibrator.model

/** The selected pattern and the hardness it plays at. */
data class PatternSelectionModel(var hardness: Hardness, val patterns: Pattern)
