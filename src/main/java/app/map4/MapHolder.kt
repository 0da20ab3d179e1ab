package app.map4

import android.os.Bundle
import android.view.View

/**
 * One map view of a map screen, of either provider. holder is the provider's own view; extra is
 * the controller that drives the map (DgisMapController or GoogleMapAdapter), set once the map is
 * ready. Callbacks registered before then wait in doOnMapReadyCallbacks and are run by the
 * ready callback.
 */
sealed class MapHolder(val holder: View) {

    /** A callback waiting for the map; tag names it and may be null. */
    class PendingCallback(val tag: String?, val callback: (Any?) -> Unit)

    @Volatile
    var extra: Any? = null

    val doOnMapReadyCallbacks: ArrayList<PendingCallback> = ArrayList()

    val view: View
        get() = holder

    /**
     * Runs callback with the map's controller: at once when the map is ready, otherwise when it
     * becomes ready.
     */
    fun onMapReady(tag: String?, callback: (Any?) -> Unit) {
        val ready = synchronized(doOnMapReadyCallbacks) {
            val controller = extra
            if (controller == null) doOnMapReadyCallbacks.add(PendingCallback(tag, callback))
            controller
        }
        if (ready != null) callback.invoke(ready)
    }

    abstract fun saveState(outState: Bundle)
}
