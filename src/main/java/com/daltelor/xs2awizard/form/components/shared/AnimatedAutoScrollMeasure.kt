package com.daltelor.xs2awizard.form.components.shared

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Placeable

/**
 * Reads the offset from the state only during placement, so changes to it re-place the content
 * without measuring it again.
 */
internal class AnimatedAutoScrollMeasure(
    private val measuredContent: Placeable,
    private val offsetDelegate: MutableState<Int>,
) : (Placeable.PlacementScope) -> Unit {
    // Places the content shifted horizontally by the current scroll offset.
    override fun invoke(scope: Placeable.PlacementScope) = with(scope) {
        measuredContent.place(offsetDelegate.value, 0)
    }
}
