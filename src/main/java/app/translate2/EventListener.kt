package app.translate2

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.geo2.LatLngPoint
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment
import ru.seltetia.android.pult.ui.screens.lorvodex.checklist.PoolChecklistOrdersFragment
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity
import ru.seltetia.android.pult.ui.screens.main.MainMessagesFragment

/**
 * One listener class for several screens; mode picks the branch and the type owner is cast to,
 * so a mismatched owner throws ClassCastException. Mode 8 is the messages toolbar menu; modes 12
 * and 13 pull to refresh the checklist pool and the ILS order pool; mode 7 takes long taps on the
 * main map.
 */
class EventListener(private val owner: Any, private val mode: Int) :
    SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener {

    override fun onRefresh() {
        when (mode) {
            12 -> (owner as PoolChecklistOrdersFragment).presenter.loadOrders()
            // A pull asks for fresh data, so the loader skips its cache.
            else -> (owner as PoolILSOrdersActivity).presenter.loadOrders(true)
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean =
        (owner as MainMessagesFragment).onOptionsItemSelected(item)

    /**
     * A long tap on the map at [location]. On the main map (mode 7) the driver takes the camera
     * over, so the automatic zooming that follows the car stops.
     */
    fun onMapLongTap(location: LatLngPoint) {
        (owner as MainMapFragment).disableZoomingTemporarily()
    }
}
