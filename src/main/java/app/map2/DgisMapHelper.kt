package app.map2

import app.maps.util.AppHelpers
import session.SessionFactory

/** Builds the object factory that 2GIS map views draw their markers and shapes with. */
object DgisMapHelper {
    fun create(): SessionFactory = AppHelpers()
}
