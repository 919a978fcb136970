/*
 * Lays out one child at its natural width in a clipped box and, when the child is wider than the
 * box, slides it sideways with a linear, reversing animation. The measure policy writes the child
 * and box widths into shared state, which restarts the effect; the effect writes the current
 * offset, which the placement block reads.
 */
package com.daltelor.xs2awizard.form.components.shared

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlinx.coroutines.delay

@Composable
fun AnimatedAutoScrollContainer(
  modifier: Modifier = Modifier,
  // Milliseconds that one scroll cycle should take
  scrollSpeed: Int = 5000,
  // Milliseconds to pause between cycles
  delay: Int = 1000,
  children: @Composable () -> Unit,
) {
  val contentOffset = remember { mutableStateOf(0) }
  val contentLayoutInfo = remember { mutableStateOf<ContentLayoutInfo?>(null) }

  // Keyed on the recorded widths, so a new value cancels the running loop and starts another.
  LaunchedEffect(contentLayoutInfo.value) {
    val layoutInfo = contentLayoutInfo.value ?: return@LaunchedEffect
    val containerWidth = layoutInfo.containerWidth
    val contentWidth = layoutInfo.width

    if (contentWidth <= containerWidth) {
      return@LaunchedEffect
    }

    // Scales duration by overflow ratio with integer math, e.g. 5000 * 600 / 300 = 10000 ms.
    val animSpeed = scrollSpeed * contentWidth / containerWidth
    while (true) {
      // The target is negative, e.g. 300 - 600 = -300, moving the child left until its right edge
      // meets the box's right edge.
      val anim =
        TargetBasedAnimation(
          animationSpec =
            infiniteRepeatable(
              animation = tween(animSpeed, delay, LinearEasing),
              repeatMode = RepeatMode.Reverse,
            ),
          typeConverter = Int.VectorConverter,
          initialValue = 0,
          targetValue = containerWidth - contentWidth,
        )
      // Playtime is counted from this first frame, so each cycle starts at offset zero.
      val startTime = withFrameNanos { it }
      do {
        val playtime = withFrameNanos { it } - startTime
        contentOffset.value = anim.getValueFromNanos(playtime)
      } while (!anim.isFinishedFromNanos(playtime))
      // Wait for another animation cycle
      delay(delay.toLong())
    }
  }

  Layout(
    content = children,
    modifier = modifier.clipToBounds(),
    measurePolicy =
      object : MeasurePolicy {
        override fun MeasureScope.measure(
          measurables: List<Measurable>,
          constraints: Constraints,
        ): MeasureResult {
          // Exactly one child is accepted; any other count throws.
          require(measurables.size == 1)

          // Unbounded width lets the child keep its full natural width instead of being squeezed.
          val contentPlaceable =
            measurables.first().measure(constraints.copy(maxWidth = Constraints.Infinity))

          // Narrower children leave the stored widths unchanged.
          if (contentPlaceable.width >= constraints.maxWidth) {
            contentLayoutInfo.value =
              ContentLayoutInfo(
                width = contentPlaceable.width,
                containerWidth = constraints.maxWidth,
              )
          }

          return layout(constraints.maxWidth, contentPlaceable.height) {
            // Reading the offset here lets each animation frame re-place the child without
            // re-measuring it.
            contentPlaceable.placeRelative(contentOffset.value, 0)
          }
        }
      },
  )
}
