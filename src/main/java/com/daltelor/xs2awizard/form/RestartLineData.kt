package com.daltelor.xs2awizard.form

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Form line with the button that starts the wizard over.
 */
@SerialName("restart")
@Serializable
class RestartLineData(
    val label: String? = null
) : FormLineData()
