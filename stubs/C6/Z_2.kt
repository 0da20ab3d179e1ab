// Stand-in for Firebase Sessions' activity lifecycle state (SessionsActivityLifecycleCallbacks): the
// client the start-up job (C6.l_2 kind 0) stores, and a foreground event seen before it was stored.
package C6

object Z_2 {
    /** The lifecycle client, set once the sessions service has been bound (or tried). */
    @JvmField
    var c: Y2.i? = null

    /** Set when the app came to the foreground before [c] was set; the client then sends it once. */
    @JvmField
    var b: Boolean = false
}
