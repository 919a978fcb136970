/*
 * Keeps one shared composable lambda that draws nothing, so callers can reuse it as empty content.
 */
package com.daltelor.xs2awizard.form.components.shared

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
internal object FormTextFieldSingletons {
  internal var emptyContent: Function2<Composer, Int, Unit> = composableLambdaInstance(-1279151065, false) { composer: Composer, changed: Int ->
    if (changed and 11 == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>
}
