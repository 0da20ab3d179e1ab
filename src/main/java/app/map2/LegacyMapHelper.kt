package app.map2

import app.maps.util.AppHelpers
import session.SessionFactory

/** Builds the object factory that Google map views draw their markers and shapes with. */
object LegacyMapHelper {
    fun create(): SessionFactory = AppHelpers(0)
}
