package com.daltelor.xs2awizard.form

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Form line with the button that submits the form and, if backLabel is set, one that goes back.
 */
@SerialName("submit")
@Serializable
class SubmitLineData(
    val label: String? = null,
    val backLabel: String? = null
) : FormLineData()
