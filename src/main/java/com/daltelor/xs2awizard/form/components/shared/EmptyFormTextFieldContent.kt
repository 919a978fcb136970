package com.daltelor.xs2awizard.form.components.shared

import androidx.compose.runtime.Composable

// Composable content that renders nothing.
internal val emptyFormTextFieldContent: @Composable () -> Unit = {}
