package app.search

import app.listeners.CameraStateListener
import app.maps.render.MapRenderer
import ru.seltetia.android.pult.ui.screens.search.FindAddressOnMapActivity

/** Once the map of the address-on-map screen comes to rest, the point under its centre is looked up. */
class CameraIdleListener(private val renderer: MapRenderer, private val activity: FindAddressOnMapActivity) : CameraStateListener {

    override fun onIdle() {
        activity.presenter.onCameraIdle(renderer.getProjection().target)
    }
}
