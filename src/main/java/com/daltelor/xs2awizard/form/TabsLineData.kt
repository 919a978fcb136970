package com.daltelor.xs2awizard.form

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Form line presenting a set of tabs, one of which is selected.
 */
@SerialName("tabs")
@Serializable
internal class TabsLineData(
    val action: String,
    val selected: String,
    val tabs: Map<String, String> // all tabs
) : FormLineData()
