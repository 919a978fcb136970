/*
 * Renders the wizard from the view model's two LiveData values. While currentWebViewUrl holds a
 * URL it shows URLBarWebView; otherwise it lays out the form lines in a padded column. The view
 * model posts both values after each backend answer, and recomposition then picks the branch.
 */
package com.daltelor.xs2awizard.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.daltelor.xs2awizard.components.webview.URLBarWebView
import com.daltelor.xs2awizard.form.RestartLineData
import com.daltelor.xs2awizard.form.SubmitLineData
import com.daltelor.xs2awizard.form.components.RestartLine
import com.daltelor.xs2awizard.form.components.SubmitLine

/**
 * The wizard's screen: the bank's page while the backend has one open, else the current form.
 */
@Composable
fun XS2AWizard(viewModel: XS2AWizardViewModel) {
    // This starts from the LiveData's own initial null, so the form branch shows until a redirect
    // is posted.
    val webViewUrl by viewModel.currentWebViewUrl.observeAsState()
    val form by viewModel.form.observeAsState(emptyList())

    if (webViewUrl != null) {
        URLBarWebView(viewModel)
    } else {
        Column(
            modifier = Modifier.fillMaxWidth().padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // Line kinds other than submit and restart are skipped. A form holding only such lines
            // shows an empty column.
            form.forEach { line ->
                when (line) {
                    is SubmitLineData -> SubmitLine(line, viewModel)
                    is RestartLineData -> RestartLine(line, viewModel)
                    else -> {}
                }
            }
        }
    }
}
