/*
 * Pairs each of three horizontal alignment options with the matching Compose Alignment.Horizontal,
 * exposed as alignmentValue.
 */
package com.daltelor.xs2awizard.components.theme.support

import androidx.compose.ui.Alignment

enum class SupportAlignmentHorizontal(val alignmentValue: Alignment.Horizontal) {
    CENTER_HORIZONTALLY(alignmentValue = Alignment.CenterHorizontally),
    START(alignmentValue = Alignment.Start),
    END(alignmentValue = Alignment.End);
}
