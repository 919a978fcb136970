package com.daltelor.xs2awizard.form

import kotlinx.serialization.Serializable

/**
 * One line of a form sent by the backend; the JSON key "type" tells the kinds apart.
 */
@Serializable
sealed class FormLineData
