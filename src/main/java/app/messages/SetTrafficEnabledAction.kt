package app.messages

import app.maps.render.MapRenderer

/**
 * Map-ready job of the main map: shows or hides the traffic layer on the renderer it is handed
 * (the renderer's traffic switch is setMyLocationEnabled).
 */
class SetTrafficEnabledAction(private val enabled: Boolean) : (Any?) -> Unit {
    override fun invoke(map: Any?) {
        (map as MapRenderer).setMyLocationEnabled(enabled)
    }
}
