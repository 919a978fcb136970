/*
 * Serializable container pairing a name with its list of autocomplete entries.
 */
package com.daltelor.xs2awizard.form.components.textLine

import kotlinx.serialization.Serializable

@Serializable
data class AutoCompleteData(
    val name: String,
    val data: List<AutoCompleteEntry>
)
