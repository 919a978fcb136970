/*
 * Renders a form's submit row as a full-width column with 5dp spacing, holding a submit button
 * that calls the view model's submitForm and an optional back button that calls goBack.
 */
package com.daltelor.xs2awizard.form.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.daltelor.xs2awizard.components.XS2AWizardViewModel
import com.daltelor.xs2awizard.components.theme.XS2ATheme
import com.daltelor.xs2awizard.form.SubmitLineData
import com.daltelor.xs2awizard.form.components.shared.FormButton

@Composable
fun SubmitLine(formData: SubmitLineData, viewModel: XS2AWizardViewModel) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // The label is asserted non-null, so a submit line whose label is null throws while
        // composing.
        FormButton(
            formData.label!!,
            XS2ATheme.CURRENT.submitButtonStyle,
            onClick = { viewModel.submitForm() },
        )

        // The back button appears only when the view model enables it and the form data supplies a
        // backLabel.
        if (viewModel.enableBackButton && formData.backLabel != null) {
            FormButton(formData.backLabel, XS2ATheme.CURRENT.backButtonStyle, onClick = { viewModel.goBack() })
        }
    }
}
