/*
 * Routes a callback value by mode. Mode 0 casts the value to String and resumes a waiting
 * coroutine with it. Any other mode casts it to Map and wraps it in a DgisMapController bound to
 * the holder's CustomMapView. That controller is registered for tap, long-tap and drag events,
 * stored in the holder's extra, and then handed to every queued map-ready callback.
 */
package app.callbacks1

import app.callbacks2.DgisMapController
import app.map3.CustomMapView
import app.map4.MapHolder
import kotlin.coroutines.Continuation
import ru.alneria.sdk.map.Map

class MapReadyCallback(private val target: Any, private val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(r: Any?) {
        when (mode) {
            0 -> {
                // A value that is not a String throws ClassCastException here, and the
                // continuation is never resumed.
                val mArg = r as String
                @Suppress("UNCHECKED_CAST")
                (target as Continuation<String>).resumeWith(Result.success(mArg))
            }

            else -> {
                val dgisMap = r as Map
                // Listeners and extra are set before the queue is drained, so queued callbacks
                // receive a controller that is already wired to the view.
                val mapController = DgisMapController((target as MapHolder).holder as CustomMapView, dgisMap)
                ((target as MapHolder).holder as CustomMapView).setMapTapCallback(mapController)
                ((target as MapHolder).holder as CustomMapView).setMapLongTapCallback(mapController)
                ((target as MapHolder).holder as CustomMapView).mapDragCallback = mapController
                (target as MapHolder).extra = mapController

                // Locking on the queue list keeps other threads from changing it during the drain.
                // Each queued callback gets the new controller, and clearing the list afterwards
                // means none of them runs twice.
                synchronized((target as MapHolder).doOnMapReadyCallbacks) {
                    for (pair in (target as MapHolder).doOnMapReadyCallbacks) {
                        pair.callback.invoke(mapController)
                    }
                    (target as MapHolder).doOnMapReadyCallbacks.clear()
                }
            }
        }
    }
}
