/*
 * Holds the colours the wizard draws with. CURRENT is a mutable shared default that starts as an
 * all-defaults theme. ButtonStyle pairs a button's background with its text colour.
 */
package com.daltelor.xs2awizard.components.theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the wizard; a host app may replace CURRENT before showing it.
 */
class XS2ATheme(
    val tintColor: Color = Color(0xFF1565C0),
    val webViewBackgroundColor: Color = Color.White,
    val webViewTextColor: Color = Color.Black,
    val webViewIconColor: Color = Color.DarkGray,
    val submitButtonStyle: ButtonStyle = ButtonStyle(Color(0xFF1565C0), Color.White),
    val backButtonStyle: ButtonStyle = ButtonStyle(Color(0xFFE0E0E0), Color.Black),
    val restartButtonStyle: ButtonStyle = ButtonStyle(Color(0xFFC62828), Color.White),
) {
    companion object {
        var CURRENT = XS2ATheme()
    }
}

/**
 * FormButton hands both colours to the Material button's colour defaults.
 */
class ButtonStyle(val backgroundColor: Color, val textColor: Color)
