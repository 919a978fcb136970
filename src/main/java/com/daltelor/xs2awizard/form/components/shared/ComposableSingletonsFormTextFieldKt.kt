package com.daltelor.xs2awizard.form.components.shared

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint", "UNCHECKED_CAST")
internal object `ComposableSingletons$FormTextFieldKt` {
  /**
   * Composable body that draws nothing; the changed bitmask check skips the group entirely when
   * inputs are unchanged and recomposition allows skipping.
   */
  internal var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-1279151065, false) { composer: Composer, changed: Int ->
    if (changed and 11 == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>
}
