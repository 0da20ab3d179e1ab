package fragmentpager

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The listeners told about the pager adapter's fragment transactions. Before a transaction each
 * listener may hand back an action, which [dispatchPostEvents] runs once the transaction is done.
 */
class CallbackHolder {
    var listeners: CopyOnWriteArrayList<Any?> = CopyOnWriteArrayList()

    companion object {
        /** Runs the actions collected before a transaction, in the order they were collected. */
        @JvmStatic
        fun dispatchPostEvents(events: List<Any?>) {
            for (event in events) {
                @Suppress("UNCHECKED_CAST")
                (event as () -> Unit).invoke()
            }
        }
    }
}
