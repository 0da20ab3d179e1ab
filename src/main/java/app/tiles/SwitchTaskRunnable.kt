package app.tiles

import route.ZonePolygon

/**
 * A layer that draws zone borders over a map, on either map engine. It is attached once the map
 * can take it, then gets each new list of borders.
 */
interface SwitchTaskRunnable {
    /** Replaces the drawn borders with [polygons]. */
    fun setPolygons(polygons: ArrayList<ZonePolygon>)

    /** Drops whatever the layer drew ahead from the previous borders. */
    fun clearCache()

    /** Attaches the layer to its map; false while the map cannot take it yet. */
    fun addOverlay(): Boolean

    /** Takes the layer and everything it drew off the map. */
    fun remove()

    /** Drops the cached drawing, under the name the map layers call it by. */
    fun clear() = clearCache()
}
