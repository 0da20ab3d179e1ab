// Stand-in for the crash reporter's internal custom-keys map (Firebase Crashlytics keeps it
// internal): the keys and values set for the session, copied out whole for writing. Own code,
// written from its caller app.ui.callbacks.ActionRunnable kind 12.
package app.metadata

import java.util.concurrent.ConcurrentHashMap

class KeyValueMap : ConcurrentHashMap<String, String>() {

    /** A copy of the entries as they are now, unaffected by later changes. */
    fun snapshot(): Map<String, String> = HashMap(this)
}
