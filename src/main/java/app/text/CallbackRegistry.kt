package app.text

import app.util.common.CommonUtils

/**
 * Subclasses iterate this list directly, so any compound check-then-act on it must lock on the
 * list itself, as the methods below do.
 */
abstract class CallbackRegistry {
    @JvmField
    val callbacks: MutableList<Any> = CommonUtils.newSyncList()

    /**
     * Adds a callback.  Must not be null.
     * @param cb A callback object.
     */
    fun addCallback(cb: Any) {
        // Duplicates are not checked, so adding the same object twice registers it twice.
        synchronized(callbacks) {
            callbacks.add(cb)
        }
    }

    /**
     * Gets whether any callbacks are registered.
     * @return True if there's at least one callback registered; false otherwise.
     */
    fun hasCallbacks(): Boolean {
        synchronized(callbacks) { return callbacks.isNotEmpty() }
    }

    /**
     * Gets a copy of the list of registered callbacks.
     * @return A list of callbacks.
     */
    fun copyCallbacks(): List<Any> {
        // Returns a snapshot, so callers can iterate it without holding the lock, and callbacks
        // may add or remove themselves meanwhile.
        synchronized(callbacks) { return callbacks.toList() }
    }

    /**
     * Removes a callback.
     * @param cb A callback object.
     */
    fun removeCallback(cb: Any) {
        synchronized(callbacks) {
            // Removes only the first equal entry.
            callbacks.remove(cb)
        }
    }
}
