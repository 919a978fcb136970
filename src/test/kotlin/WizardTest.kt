/*
 * Runs the whole wizard against a local WizardBackend server. Each test builds a view model, sets
 * XS2AWizard as an activity's content, then clicks buttons by label and waits for the next form.
 * The server keeps one step per session key: submit moves forward, back moves back and restart
 * returns to the first. Its step 3 adds a redirect to its /bank page, which drives the web view
 * branch. Waits use a 5 s timeout because answers are posted from a background thread.
 */
package com.daltelor.xs2awizard

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.core.view.children
import com.daltelor.xs2awizard.components.XS2AWizard
import com.daltelor.xs2awizard.components.XS2AWizardViewModel
import com.daltelor.xs2awizard.components.webview.XS2AJavascriptInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.WizardBackend

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class WizardTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val backend = WizardBackend()
    private lateinit var activity: ComponentActivity

    /**
     * This stops the server after each test. JUnit builds a new instance per test, so every test
     * gets a fresh server.
     */
    @After fun stopBackend() = backend.close()

    private fun start(enableBackButton: Boolean = true): XS2AWizardViewModel {
        // The key "session" is fixed, but the server is fresh for each test, so the steps always
        // start at the first form.
        val viewModel = XS2AWizardViewModel(backend.url, "session", enableBackButton)
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { XS2AWizard(viewModel) }
        return viewModel
    }

    private fun waitFor(label: String) = rule.waitUntilAtLeastOneExists(hasText(label), 5000)

    /**
     * Each label is awaited before its click, so the clicks follow the server's answers in order.
     */
    private fun click(vararg labels: String) = labels.forEach {
        waitFor(it)
        rule.onNodeWithText(it).performClick()
    }

    /**
     * This searches the Android view tree depth first, because the web view is an Android view and
     * is reached through the window, not through compose semantics.
     */
    private fun findWebView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull(::findWebView)

    private fun awaitWebView(): WebView {
        // The Close control's description signals that the web view screen is shown before the
        // view tree is searched.
        rule.waitUntilAtLeastOneExists(hasContentDescription("Close"), 5000)
        return findWebView(activity.window.decorView)!!
    }

    @Test fun submitShowsNextFormAndBackReturns() {
        start()
        waitFor("Log in")
        // The first form has no backLabel, so no Back button shows.
        rule.onNodeWithText("Back").assertDoesNotExist()
        click("Log in", "Choose account")
        waitFor("Confirm")
        click("Back")
        waitFor("Choose account")
    }

    @Test fun backButtonHiddenWhenDisabled() {
        start(enableBackButton = false)
        click("Log in")
        waitFor("Choose account")
        // Step 1 sends a backLabel, so the missing Back button shows the flag hides it.
        rule.onNodeWithText("Back").assertDoesNotExist()
    }

    @Test fun restartShowsFirstForm() {
        start()
        // Start over is on the third form. Restart sets the server back to step 0.
        click("Log in", "Choose account", "Start over")
        waitFor("Log in")
    }

    @Test fun bankPage() {
        val viewModel = start()
        click("Log in", "Choose account", "Confirm")
        var webView = awaitWebView()
        val page = shadowOf(webView)
        // The web view loads the redirect that was sent with step 3.
        assertEquals(backend.bankPage, page.lastLoadedUrl)
        // Robolectric does not run the page, so the client callbacks are called by hand to drive
        // the URL bar and the progress bar.
        page.webViewClient.onPageFinished(webView, backend.bankPage)
        page.webChromeClient.onProgressChanged(webView, 40)
        // A long press on the host shown in the bar must toast the full URL.
        rule.onNodeWithText("127.0.0.1").performTouchInput { longClick() }
        assertEquals(backend.bankPage, ShadowToast.getTextOfLatestToast())
        // The page is plain http, so the bar shows the insecure-connection marker.
        rule.onNodeWithContentDescription("Connection not secure").assertExists()
        // A progress of 40 shows as 0.4 on a 0..1 bar.
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.4f, 0f..1f))).assertExists()
        // Setting the URL directly checks that a changed value reloads the same web view.
        viewModel.currentWebViewUrl.value = "${backend.bankPage}?next"
        rule.waitForIdle()
        assertEquals("${backend.bankPage}?next", page.lastLoadedUrl)

        // Close only clears the URL, so the server is still at step 3. Back then takes it to step
        // 2, and Confirm returns it to the bank step.
        rule.onNodeWithContentDescription("Close").performClick()
        click("Back", "Confirm")
        webView = awaitWebView()
        (shadowOf(webView).getJavascriptInterface("App") as XS2AJavascriptInterface).finished(true)
        // finished(true) closes the page and submits, which moves the server to its last form.
        waitFor("Connect another bank")
    }
}
