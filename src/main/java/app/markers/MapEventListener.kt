package app.markers

import app.mapevents.MapEventListener as MarkerEvents
import app.mapfactory.MapObjectFactory
import app.maplisteners.PolylineListener
import app.maps.ZoomPosition
import app.maps.listener.MarkerDragListener

/**
 * Marker manager of one map. Every marker made through [factory] is mapped in [allObjects] to the
 * group that owns it, and the map's marker taps and drags are handed to that group's listeners.
 */
class MapEventListener(@JvmField val factory: MapObjectFactory) : MarkerEvents, PolylineListener {

    /** Marker to owning [MarkerGroup]; groups put their markers here when they add them. */
    @JvmField
    val allObjects: MutableMap<Any, Any> = HashMap()

    init {
        // The map reports marker taps and drags to this manager, which finds the owning group.
        factory.setOnMarkerClickListener(this)
        factory.setOnPolylineClickListener(this)
    }

    /**
     * The owning group's click listener is asked first, then its polyline listener; a marker of no
     * group is not handled.
     */
    override fun onMarkerClick(marker: ZoomPosition): Boolean {
        val group = allObjects[marker] as? MarkerGroup ?: return false
        return group.clickListener?.onMarkerClick(marker) == true ||
            group.polylineListener?.onMarkerClick(marker) == true
    }

    override fun onMarkerDragStart(marker: ZoomPosition) {
        dragListenerOf(marker)?.onMarkerDragStart(marker)
    }

    override fun onMarkerDrag(marker: ZoomPosition) {
        dragListenerOf(marker)?.onMarkerDrag(marker)
    }

    override fun onMarkerDragEnd(marker: ZoomPosition) {
        dragListenerOf(marker)?.onMarkerDragEnd(marker)
    }

    /** Drags go to the owning group's polyline listener when it also follows drags. */
    private fun dragListenerOf(marker: ZoomPosition): MarkerDragListener? =
        (allObjects[marker] as? MarkerGroup)?.polylineListener as? MarkerDragListener
}
