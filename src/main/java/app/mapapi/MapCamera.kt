package app.mapapi

import app.maps.MapCameraPosition

/** The camera of one map engine, read as an engine-neutral position. */
interface MapCamera {
    fun getCameraPosition(): MapCameraPosition
}
