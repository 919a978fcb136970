/*
 * Serializable value and label pair for one autocomplete option.
 */
package com.daltelor.xs2awizard.form.components.textLine

import kotlinx.serialization.Serializable

@Serializable
data class AutoCompleteEntry(
    val value: String,
    val label: String
) {
    /**
     * Renders as the value alone, omitting the label.
     */
    override fun toString(): String {
        return value
    }
}
