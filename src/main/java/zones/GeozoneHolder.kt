package zones

import app.geozone.GeozoneHelper

/** The geozone helper the application registered at start; null until then. */
object GeozoneHolder {
    @JvmField
    var geozoneHelper: GeozoneHelper? = null
}
