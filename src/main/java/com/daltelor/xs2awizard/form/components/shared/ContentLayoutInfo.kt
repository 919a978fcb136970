/*
 * Pairs a measured content width with the width of its container.
 */
package com.daltelor.xs2awizard.form.components.shared

internal data class ContentLayoutInfo(
    val width: Int,
    val containerWidth: Int,
)
