// Stand-in for Media3's BackgroundThreadStateHandler (shrunk to b_2 in the original build; the
// library keeps it internal): a state kept on a background thread ([f]) whose updates are handed to
// the foreground thread through [c], where [onStateChanged] hears each new state once.
package androidx.recyclerview.widget

import media.util.HandlerWrapper

class b_2(
    /** The foreground thread's handler. */
    @JvmField val c: HandlerWrapper,
    initialState: Any?,
    private val onStateChanged: (Any?) -> Unit
) {
    /** The state as last computed on the background thread. */
    @JvmField
    var f: Any? = initialState

    /** The state as last delivered on the foreground thread. */
    var foregroundState: Any? = initialState
        private set

    fun updateForeground(state: Any?) {
        if (foregroundState != state) {
            foregroundState = state
            onStateChanged(state)
        }
    }
}
