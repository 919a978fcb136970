/*
 * Tests two shared UI pieces inside a Robolectric activity. AnimatedAutoScrollContainer must slide
 * content wider than its 100 dp box out and back, and leave narrower content still. The
 * mutateInteractionSource modifier must report press, release and cancel to its source, and report
 * nothing when disabled. Content is set on an activity built by show, and the empty compose rule
 * finds nodes through it.
 */
package com.daltelor.xs2awizard

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.daltelor.xs2awizard.components.mutateInteractionSource
import com.daltelor.xs2awizard.form.components.shared.AnimatedAutoScrollContainer
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedComponentsTest {
    @get:Rule val rule = createEmptyComposeRule()

    private fun show(content: @Composable () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent(content = content)

    /**
     * This reads the node's x in root coordinates, so a slide to the left shows up as a negative
     * value.
     */
    private fun left(tag: String) = rule.onNodeWithTag(tag).fetchSemanticsNode().positionInRoot.x

    @Test fun autoScrollSlidesOnlyWideContent() {
        // Turning off auto advance lets the test move the clock itself and sample the animation at
        // chosen times.
        rule.mainClock.autoAdvance = false
        @Composable fun scrolling(tag: String, width: Dp) = Box(Modifier.width(100.dp)) {
            AnimatedAutoScrollContainer { Box(Modifier.width(width).height(10.dp).testTag(tag)) }
        }
        show { Column { scrolling("wide", 300.dp); scrolling("narrow", 50.dp) } }
        rule.mainClock.advanceTimeBy(100)
        // After 100 ms the wide box is still at its start, within 1, because each leg begins with
        // the delay.
        assertEquals(0f, left("wide"), 1f)
        // One leg is the 1000 ms delay and 5000 ms * 300 / 100 of sliding.
        rule.mainClock.advanceTimeBy(16_000)
        val slid = left("wide")
        // After one leg the 300 dp box must have moved more than 100 to the left. Its far end is
        // 300 - 100 = 200 dp from the start.
        assertTrue(slid < -100f)
        rule.mainClock.advanceTimeBy(16_000)
        // A second leg brings it back to its start, within 2.
        assertEquals(0f, left("wide"), 2f)
        // The 50 dp box fits inside 100 dp, so it stays at 0 throughout.
        assertEquals(0f, left("narrow"), 0f)
    }

    @Test fun pressReleaseCancel() {
        val enabled = mutableListOf<Interaction>()
        val disabled = mutableListOf<Interaction>()
        val source = MutableInteractionSource()
        val disabledSource = MutableInteractionSource()
        show {
            // The collectors start before any touch so no interaction is missed. The inner launch
            // lets both run at once, since collect does not return.
            LaunchedEffect(Unit) {
                launch { source.interactions.collect { enabled += it } }
                disabledSource.interactions.collect { disabled += it }
            }
            Column {
                Box(Modifier.size(50.dp).testTag("on").mutateInteractionSource(source))
                Box(Modifier.size(50.dp).testTag("off").mutateInteractionSource(disabledSource, enabled = false))
            }
        }
        val on = rule.onNodeWithTag("on")
        on.performTouchInput { down(center) }
        // single() checks that the down produced exactly one interaction and that it is a Press.
        val press = enabled.single() as PressInteraction.Press
        on.performTouchInput { up() }
        // The Release must carry the same Press it ends.
        assertEquals(press, (enabled[1] as PressInteraction.Release).press)
        on.performTouchInput { down(center) }
        on.performTouchInput { cancel() }
        // Index 2 is the second Press, and index 3 must be the Cancel that ends it.
        assertEquals(enabled[2], (enabled[3] as PressInteraction.Cancel).press)
        rule.onNodeWithTag("off").performTouchInput { down(center); up() }
        // Waiting for idle gives the disabled collector time to receive anything before its list
        // is checked to be empty.
        rule.waitForIdle()
        assertEquals(emptyList<Interaction>(), disabled)
    }
}
