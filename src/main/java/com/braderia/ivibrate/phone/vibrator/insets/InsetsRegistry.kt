package com.braderia.ivibrate.phone.vibrator.insets

/** The fitted views of one EdgeToEdgeHelper, keyed by view identity. */
class InsetsRegistry {
    val views = LinkedHashMap<Int, ViewInsetsHolder>()
}
