/*
 * A map-layer fragment that inflates the shared layer layout, logs its screen when data is bound,
 * and listens for marker clicks. A click on a marker whose session token is a LocationTag opens a
 * route to that tag's location. The listener is removed in onSetupViews and added again in
 * onBindData, so it is registered only after data binding has run.
 */
package app.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.firebase.media.LocationTag
import app.mapevents.MarkerListener
import app.maps.ZoomPosition
import tasks.ScheduleRunnable
import app.util.AppUtils
import app.util4.NavigationLauncher
import ru.seltetia.android.pult.R

class GasStationsFragment : OrderListFragment(), MarkerListener {

    @JvmField
    val markers = ArrayList<Any?>()

    /**
     * Returns true only for LocationTag tokens, which marks the click as handled, even when no
     * activity is attached and no route opens; any other token returns false.
     */
    override fun onMarkerClick(marker: ZoomPosition): Boolean {
        val locData = marker.sessionToken
        if (locData is LocationTag) {
            activity?.let {
                NavigationLauncher.openRouteToLatLngNoVia(it, locData.location)
            }
            return true
        }
        return false
    }

    override fun onSetupViews() {
        hideProgress()
        getMapAsync(MarkerLayerAction(this, 0))
        removeMarkerListener(this)
    }

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "LayerVervexGazStationsFragment")
        AppUtils.logLayerShown(this)
        activity?.runOnUiThread(ScheduleRunnable(this, 11))
        addMarkerListener(this)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? = layoutInflater.inflate(
        R.layout.fragment_layer,
        viewGroup,
        false
    )
}
