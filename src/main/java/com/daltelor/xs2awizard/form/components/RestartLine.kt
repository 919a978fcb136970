/*
 * Draws a restart line as a button styled with the current theme's restart style, which asks the
 * view model to restart when clicked.
 */
package com.daltelor.xs2awizard.form.components

import androidx.compose.runtime.Composable
import com.daltelor.xs2awizard.components.XS2AWizardViewModel
import com.daltelor.xs2awizard.components.theme.XS2ATheme
import com.daltelor.xs2awizard.form.RestartLineData
import com.daltelor.xs2awizard.form.components.shared.FormButton

@Composable
internal fun RestartLine(formData: RestartLineData, viewModel: XS2AWizardViewModel) {
    // The label is force-unwrapped, so a null label throws here.
    formData.label!!.let { formButtonLabel ->
        FormButton(formButtonLabel, XS2ATheme.CURRENT.restartButtonStyle) {
            // Runs on click, not during composition.
            viewModel.restart()
        }
    }
}
