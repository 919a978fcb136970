package com.daltelor.xs2awizard.helper

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import java.lang.ref.WeakReference

/*
 The tracked-reference class allows for passing references to any object through the app. By storing references to instances in this
 static way, we can get hold of the original objects from any place in our code. If we decide that we won't need an instance any longer, we can
 replace its strong reference in the static map with a weak one, so the garbage collector can finally release the object.
 Note that we have a static object as "storage" for the references.
 */

@Serializable
@Parcelize
data class TrackedReference<ReferenceType : Any>(
    private var uniqueID: Int = -1
) : java.io.Serializable, Parcelable {
    constructor(reference: ReferenceType) : this() {
        // The key is the wrapper's own identity hash, kept in uniqueID so parcelled, serialized or
        // copied instances look up the same entry.
        this.uniqueID = System.identityHashCode(this)
        referenceMap[this.uniqueID] = reference
    }

    val get: ReferenceType?
        get() = referenceMap[this.uniqueID].let { if (it is WeakReference<*>) it.get() else it } as ReferenceType?

    fun removeStrongReference() {
        this.get?.let {
            referenceMap[this.uniqueID] = WeakReference(it)
        }
    }

    companion object {
        /**
         * Shared by every instance; keys are never removed here, only switched to a WeakReference.
         */
        val referenceMap = HashMap<Int, Any?>()
    }
}
