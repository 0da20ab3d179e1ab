package app.mapapi

import app.maps.CameraPositionParcel
import app.maps.ScreenProjection

/** What one map engine shows: the visible bounds, and the projection between screen and map. */
interface MapProjection {
    fun getBounds(): CameraPositionParcel

    fun getProjection(): ScreenProjection
}
