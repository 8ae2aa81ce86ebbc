package com.braderia.ivibrate.phone.vibrator.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Adapter position of the view the snap helper would snap to, or RecyclerView.NO_POSITION.
 */
fun findSnapPosition(snapHelper: SnapHelper, recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = snapHelper.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}
