package com.daltelor.xs2awizard.components

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Custom modifier that emits press, release and cancel interactions for pointer gestures.
 * While a press is held, a loop waits with a delay that decays on every step.
 *
 * @param interactionSource the [MutableInteractionSource] that will be mutated
 * @param enabled a boolean representing if the modifier is enabled
 * @param maxDelayMillis the initial delay in milliseconds while the press is held
 * @param minDelayMillis the minimum delay in milliseconds
 * @param delayDecayFactor the factor by which the delay decays after each step
 */
fun Modifier.mutateInteractionSource(
    interactionSource: MutableInteractionSource,
    enabled: Boolean = true,
    maxDelayMillis: Long = 1000L,
    minDelayMillis: Long = 5L,
    delayDecayFactor: Float = 0.2f
): Modifier = pointerInput(interactionSource, enabled) {
    // Because enabled is a key, toggling it restarts this block, so a disabled modifier installs
    // no gesture handling.
    if (!enabled) return@pointerInput

    forEachGesture {
        coroutineScope {
            awaitPointerEventScope {
                // Downs that another handler already consumed still count, so the press is
                // reported even under a clickable parent.
                val down = awaitFirstDown(requireUnconsumed = false)
                val downPress = PressInteraction.Press(down.position)

                // Press is emitted inside this job so the pointer scope can go straight on to
                // waiting for the up or cancel event.
                val heldButtonJob = launch {
                    interactionSource.emit(downPress)
                    var currentDelayMillis = maxDelayMillis
                    while (enabled && down.pressed) {
                        delay(currentDelayMillis)
                        // Each step keeps 80% of the delay, truncated and floored at
                        // minDelayMillis: with the defaults 1000, 800, 640, 512 ms and so on down
                        // to 5 ms.
                        currentDelayMillis =
                            (currentDelayMillis - currentDelayMillis * delayDecayFactor)
                                .toLong()
                                .coerceAtLeast(minDelayMillis)
                    }
                }

                // The held loop is cancelled on both up and cancel; a null result means the
                // gesture was cancelled, so Cancel is emitted instead of Release.
                waitForUpOrCancellation().also { heldButtonJob.cancel() }?.also {
                    launch {
                        interactionSource.emit(PressInteraction.Release(downPress))
                    }
                } ?: launch {
                    interactionSource.emit(PressInteraction.Cancel(downPress))
                }
            }
        }
    }
}
