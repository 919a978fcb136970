package com.daltelor.xs2awizard.components

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltelor.xs2awizard.form.FormLineData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.HttpURLConnection
import java.net.URL

/**
 * Holds the wizard's state and talks to the backend at backendUrl: each request posts
 * {"key": sessionKey, "action": ...}, and each answer {"form": [...], "redirect": url?} replaces
 * the current form and opens the bank's page when it has a redirect.
 */
class XS2AWizardViewModel(
    private val backendUrl: String,
    private val sessionKey: String,
    val enableBackButton: Boolean = true,
) : ViewModel() {
    val form = MutableLiveData<List<FormLineData>>(emptyList())
    val currentWebViewUrl = MutableLiveData<String?>(null)

    init {
        // No action: the backend answers with the current form.
        post(null)
    }

    fun submitForm() = post("submit")

    fun goBack() = post("back")

    fun restart() = post("restart")

    fun closeWebView() {
        currentWebViewUrl.value = null
    }

    // The bank's page reports its result: on success the wizard goes on, else the user stays on the form.
    fun xS2AJavascriptInterfaceCallbackHandler(success: Boolean) {
        // Closing first makes the form show again while the submit request runs.
        closeWebView()
        if (success) submitForm()
    }

    /**
     * Each call opens a new connection. The blocking HTTP work runs on the IO dispatcher, so
     * results go out with postValue and never with setValue.
     */
    private fun post(action: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val connection = URL(backendUrl).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            val request = buildJsonObject {
                put("key", sessionKey)
                // With a null action the request holds only "key", as for the first request from
                // init.
                action?.let { put("action", it) }
            }
            // The body must be written before inputStream is read, because reading the input
            // stream completes the request.
            connection.outputStream.use { it.write(request.toString().toByteArray()) }
            val answer = Json.parseToJsonElement(connection.inputStream.reader().use { it.readText() }).jsonObject
            // The form is posted before the redirect. An answer without "form" makes getValue
            // throw.
            form.postValue(Json.decodeFromJsonElement<List<FormLineData>>(answer.getValue("form")))
            // An answer without "redirect" posts null, which closes any open bank page.
            currentWebViewUrl.postValue(answer["redirect"]?.jsonPrimitive?.content)
        }
    }
}
