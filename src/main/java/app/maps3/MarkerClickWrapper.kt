package app.maps3

import app.mapevents.MapEventListener
import app.maps4.GoogleMarker
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * Hands GoogleMap marker clicks to a MapEventListener, each marker wrapped as a GoogleMarker.
 * The listener's result tells the map whether the click was handled.
 */
class MarkerClickWrapper(private val listener: MapEventListener) : GoogleMap.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker): Boolean = listener.onMarkerClick(GoogleMarker(marker))
}
