/*
 * Draws a full-width Material button that shows label as text and calls onClick on tap, with its
 * background and content colours taken from a ButtonStyle.
 */
package com.daltelor.xs2awizard.form.components.shared

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.daltelor.xs2awizard.components.theme.ButtonStyle

@Composable
internal fun FormButton(label: String, style: ButtonStyle, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = style.backgroundColor,
            contentColor = style.textColor,
        ),
    ) {
        // Text takes the content colour the button provides, so style.textColor applies without
        // being passed here.
        Text(label)
    }
}
