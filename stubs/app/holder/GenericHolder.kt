// Stand-in for the crash reporter's internal user-metadata holder (Firebase Crashlytics keeps it
// internal), under the field names its caller reads: [second] the MetadataStore, [third] the
// session id, [seventh] the user id waiting to be written (marked while it waits). Own code,
// written from its caller app.ui.callbacks.ActionRunnable kinds 11 and 12.
package app.holder

import app.metadata.MetadataStore
import java.util.concurrent.atomic.AtomicMarkableReference

class GenericHolder(
    @JvmField val second: MetadataStore,
    @JvmField val third: String,
) {
    @JvmField
    val seventh = AtomicMarkableReference<String?>(null, false)
}
