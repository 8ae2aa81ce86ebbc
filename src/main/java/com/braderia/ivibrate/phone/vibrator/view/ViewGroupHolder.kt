package com.braderia.ivibrate.phone.vibrator.view

import android.content.Context
import android.view.ViewGroup

/**
 * Holds a screen's root view group with its context.
 */
class ViewGroupHolder(val context: Context, val viewGroup: ViewGroup)
