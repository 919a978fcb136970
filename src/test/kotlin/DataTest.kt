/*
 * Tests the data classes under Robolectric. One test checks that a TrackedReference read back from
 * a Parcel still points at its target and keeps it reachable after its strong reference is
 * dropped. The other checks that JSON decodes into form lines chosen by their type key, and into
 * AutoCompleteResponse with an optional language and a required name.
 */
package com.daltelor.xs2awizard

import android.os.Parcel
import com.daltelor.xs2awizard.form.FormLineData
import com.daltelor.xs2awizard.form.RestartLineData
import com.daltelor.xs2awizard.form.SubmitLineData
import com.daltelor.xs2awizard.form.TabsLineData
import com.daltelor.xs2awizard.form.components.textLine.AutoCompleteData
import com.daltelor.xs2awizard.form.components.textLine.AutoCompleteEntry
import com.daltelor.xs2awizard.form.components.textLine.AutoCompleteResponse
import com.daltelor.xs2awizard.helper.TrackedReference
import java.lang.ref.WeakReference
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataTest {
    @Test fun trackedReferenceSurvivesParcelAndWeakens() {
        val target = Any()
        val parcel = Parcel.obtain()
        parcel.writeParcelable(TrackedReference(target), 0)
        // Writing left the position at the end, so it must be rewound before reading back.
        parcel.setDataPosition(0)
        val copy = parcel.readParcelable(javaClass.classLoader, TrackedReference::class.java)!!
        assertSame(target, copy.get)
        // This is called twice to check that a second removal still leaves the target reachable
        // through copy.
        copy.removeStrongReference()
        copy.removeStrongReference()
        assertSame(target, copy.get)
        // After removal the map must hold the target only through a WeakReference and never
        // directly. The local target variable keeps it alive for the check.
        val entries = TrackedReference.referenceMap.values
        assertTrue(entries.none { it === target })
        assertTrue(entries.any { it is WeakReference<*> && it.get() === target })
    }

    @Test fun decodesFormLinesAndAutoComplete() {
        // The type field picks the subclass by its @SerialName, so the list mixes tabs, submit and
        // restart lines.
        val lines = Json.decodeFromString<List<FormLineData>>(
            """[{"type":"tabs","action":"tab","selected":"a","tabs":{"a":"Private","b":"Business"}},
               {"type":"submit","label":"Go","backLabel":"Back"},{"type":"restart","label":"Again"}]"""
        )
        assertEquals(mapOf("a" to "Private", "b" to "Business"), (lines[0] as TabsLineData).tabs)
        assertEquals("Back", (lines[1] as SubmitLineData).backLabel)
        assertEquals("Again", (lines[2] as RestartLineData).label)

        val data = """{"name":"bank","data":[{"value":"1","label":"One"}]}"""
        assertEquals(
            AutoCompleteResponse(AutoCompleteData("bank", listOf(AutoCompleteEntry("1", "One"))), "de"),
            Json.decodeFromString<AutoCompleteResponse>("""{"autocomplete":$data,"language":"de"}"""),
        )
        // When language is left out, it decodes as null.
        assertNull(Json.decodeFromString<AutoCompleteResponse>("""{"autocomplete":$data}""").language)
        // Leaving out name must fail, so the name field of AutoCompleteData has no default.
        assertThrows(SerializationException::class.java) {
            Json.decodeFromString<AutoCompleteResponse>("""{"autocomplete":{"data":[]}}""")
        }
    }
}
