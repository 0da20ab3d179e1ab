// Stand-in for the crash reporter's internal custom-keys slot (Firebase Crashlytics keeps it
// internal), under the field names its caller reads: [second] whether the keys are internal,
// [third] the keys (marked while a write waits), [fourth] the queued write, [fifth] the
// metadata holder that owns the slot. Own code, written from its caller
// app.ui.callbacks.ActionRunnable kind 12.
package app.slots

import app.holder.GenericHolder
import app.metadata.KeyValueMap
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

class ValueHolder(
    @JvmField val second: Boolean,
    @JvmField val fifth: GenericHolder,
) {
    @JvmField
    val third = AtomicMarkableReference(KeyValueMap(), false)

    @JvmField
    val fourth = AtomicReference<Any?>(null)
}
