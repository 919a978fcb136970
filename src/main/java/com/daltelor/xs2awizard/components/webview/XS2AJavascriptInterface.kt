package com.daltelor.xs2awizard.components.webview

import android.webkit.JavascriptInterface

/**
 * Exposed to the bank's page, which calls App.finished(success) when it is done.
 */
internal class XS2AJavascriptInterface(private val callback: XS2AJavascriptInterfaceCallback) {
    interface XS2AJavascriptInterfaceCallback {
        fun xS2AJavascriptInterfaceCallbackHandler(success: Boolean)
    }

    /**
     * Without this annotation the method would not be visible to page scripts on Android 4.2 and
     * newer.
     */
    @JavascriptInterface
    fun finished(success: Boolean) = callback.xS2AJavascriptInterfaceCallbackHandler(success)
}
