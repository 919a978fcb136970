/*
 * Models a serialized autocomplete reply, with the JSON key "autocomplete" filling
 * autoCompleteData.
 */
package com.daltelor.xs2awizard.form.components.textLine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The null default on language lets replies without that key still decode.
 */
@Serializable
data class AutoCompleteResponse(
    @SerialName("autocomplete") val autoCompleteData: AutoCompleteData,
    val language: String? = null
)
