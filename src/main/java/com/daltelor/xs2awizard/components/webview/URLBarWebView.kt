/*
 * Shows a full-screen in-app browser: a 48dp header with a close button, the current page's host
 * and a connection icon, then a thin load-progress bar, then a WebView. The view model's
 * currentWebViewUrl LiveData decides which page is loaded. The WebView's callbacks write the
 * finished URL, the certificate flag and the progress into remembered Compose state, and the
 * header reads that state when it recomposes. A page's script can report a success flag through an
 * interface exposed as "App", and that flag is forwarded to the view model on a coroutine.
 */
package com.daltelor.xs2awizard.components.webview

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.daltelor.xs2awizard.R
import com.daltelor.xs2awizard.components.XS2AWizardViewModel
import com.daltelor.xs2awizard.components.theme.XS2ATheme
import kotlinx.coroutines.launch

/**
 * WebView with a bar on top showing the current host, the connection state
 * and the loading progress.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun URLBarWebView(viewModel: XS2AWizardViewModel) {
    // Remembered, so a recomposition keeps the WebView that the factory made (the factory runs once).
    val webViewRef = remember { Ref<WebView>() }
    // Reads and writes go straight to webViewRef.value. Ref is a plain holder, not snapshot state,
    // so assigning it does not by itself schedule a recomposition.
    var webView by webViewRef::value
    // Null until the LiveData has a value; a null target makes the effect below load about:blank.
    val targetUrl by viewModel.currentWebViewUrl.observeAsState()
    // Holds 0 to 100 as reported by the WebChromeClient. The progress bar divides it by 100.
    val loadingIndicatorProgress = remember { mutableStateOf(0) }

    // Set only when a page finishes loading, so the header shows an empty string until the first
    // page completes.
    val currentUrl = remember { mutableStateOf<String?>(null) }
    // Stays false until a finished page reports a certificate.
    val hasCertificate = remember { mutableStateOf(false) }

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // A new instance is built on every recomposition, but the AndroidView factory runs once and so
    // keeps the first one. Launching in the remembered scope hands the call to the composition's
    // coroutine context, and that scope is cancelled when this composable leaves.
    val callbackHandler = object : XS2AJavascriptInterface.XS2AJavascriptInterfaceCallback {
        override fun xS2AJavascriptInterfaceCallbackHandler(success: Boolean) {
            coroutineScope.launch {
                viewModel.xS2AJavascriptInterfaceCallbackHandler(success)
            }
        }
    }

    // Runs again whenever the target URL or the WebView reference changes. While webView is still
    // null the safe call does nothing, so a URL only loads once the effect re-runs with the
    // WebView set.
    DisposableEffect(targetUrl, webView) {
        webView?.loadUrl(targetUrl ?: "about:blank")

        // Nothing to release: the effect only starts a load.
        onDispose { }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(XS2ATheme.CURRENT.webViewBackgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextButton(
                    onClick = { viewModel.closeWebView() },
                    modifier = Modifier
                        .width(48.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = XS2ATheme.CURRENT.webViewBackgroundColor,
                    ),
                ) {
                    Icon(
                        Icons.Default.Close,
                        stringResource(R.string.back_button),
                        modifier = Modifier
                            .size(24.dp),
                        tint = XS2ATheme.CURRENT.webViewIconColor
                    )
                }
                // Shows just the host of the finished URL. For about:blank, Uri.parse gives no
                // host, so the elvis falls back to the whole string; with no URL yet it falls back
                // to an empty string.
                Text(
                    text = currentUrl.value?.let {
                        Uri.parse(it).host
                    } ?: currentUrl.value ?: "",
                    modifier = Modifier
                        .pointerInput(Unit) {
                            detectTapGestures(
                                onLongPress = {
                                    // Show the full URL, the bar only displays the host
                                    currentUrl.value?.let { url ->
                                        Toast.makeText(context, url, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            )
                        },
                    color = XS2ATheme.CURRENT.webViewTextColor,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
                // Both the icon and its content description follow hasCertificate, so they always
                // agree.
                Image(
                    painter = painterResource(id = if (hasCertificate.value) R.drawable.ic_ssl_secure else R.drawable.ic_ssl_unsecure),
                    modifier = Modifier
                        .width(48.dp),
                    contentDescription = stringResource(id = if (hasCertificate.value) R.string.connection_secure else R.string.connection_unsecure),
                    colorFilter = ColorFilter.tint(XS2ATheme.CURRENT.webViewIconColor)
                )
            }
            // Maps 0 to 100 onto 0.0 to 1.0. For example, a reported progress of 45 fills 0.45 of
            // the width.
            LinearProgressIndicator(
                progress = loadingIndicatorProgress.value / 100f, modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp), color = XS2ATheme.CURRENT.tintColor
            )
        }
        // The factory builds the WebView, configures it and stores it in the ref, which makes it
        // available to the loading effect above.
        AndroidView(
            factory = {
                webView = WebView(it)
                webView!!.settings.javaScriptEnabled = true
                webView!!.settings.domStorageEnabled = true
                webView!!.addJavascriptInterface(
                    XS2AJavascriptInterface(callbackHandler),
                    "App"
                )

                webView!!.webViewClient =
                    object : WebViewClient() {
                        // Fires after the page load ends. It records the final URL, which may
                        // differ from the requested one after redirects.
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            currentUrl.value = url
                            // WebView.getCertificate is non-null only when the top-level page was
                            // loaded with an SSL certificate, so plain HTTP pages get the unsecure
                            // icon.
                            hasCertificate.value = view?.certificate != null
                        }
                    }
                webView!!.webChromeClient =
                    object : WebChromeClient() {
                        // Called repeatedly as the load advances; each value replaces the last, so
                        // the bar tracks the latest reported percentage.
                        override fun onProgressChanged(view: WebView?, newProgress: Int) {
                            super.onProgressChanged(view, newProgress)
                            loadingIndicatorProgress.value = newProgress
                        }
                    }

                webView!!
            },
            Modifier
                .fillMaxWidth()
        )
    }
}
