package media.playback

import app.listeners.CameraAnimateListener
import app.listeners.CameraMoveListener
import app.listeners.CameraStateListener
import app.mapevents.CameraListener
import app.maps.listener.MarkerDragListener
import app.maps4.GoogleMarker
import app.camera.CameraUtils
import app.translate2.EventListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

/**
 * One wrapper class for several GoogleMap listeners; kind picks the type the wrapped listener is
 * cast to, so a mismatched listener throws ClassCastException. Kind 14 takes marker drags (each
 * marker wrapped as a GoogleMarker), 15 and 16 camera idle and camera moves for a CameraListener,
 * 18 camera position changes, 19 camera idle and 20 camera moves for the app.listeners types; 10
 * takes long clicks on the map for an EventListener.
 */
@Suppress("DEPRECATION")
class ListenerWrapper(private val listener: Any, private val kind: Int) :
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnCameraChangeListener,
    GoogleMap.OnMarkerDragListener,
    GoogleMap.OnMapLongClickListener {

    override fun onCameraMove() {
        when (kind) {
            20 -> (listener as CameraMoveListener).onMove(true)
            else -> (listener as CameraListener).onCameraChange()
        }
    }

    override fun onCameraIdle() {
        when (kind) {
            19 -> (listener as CameraStateListener).onIdle()
            else -> (listener as CameraListener).onCameraChange()
        }
    }

    override fun onCameraChange(position: CameraPosition) {
        (listener as CameraAnimateListener).onPositionChanged()
    }

    override fun onMarkerDragStart(marker: Marker) {
        (listener as MarkerDragListener).onMarkerDragStart(GoogleMarker(marker))
    }

    override fun onMarkerDrag(marker: Marker) {
        (listener as MarkerDragListener).onMarkerDrag(GoogleMarker(marker))
    }

    override fun onMarkerDragEnd(marker: Marker) {
        (listener as MarkerDragListener).onMarkerDragEnd(GoogleMarker(marker))
    }

    override fun onMapLongClick(latLng: LatLng) {
        (listener as EventListener).onMapLongTap(CameraUtils.toPoint(latLng))
    }
}
