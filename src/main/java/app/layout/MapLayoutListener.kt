package app.layout

import android.view.View
import app.address2.AddressEntity
import app.maps.render.MapRenderer
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog

/**
 * Waits for the order viewer's map to get its size and then fits the camera to the viewed order's
 * addresses, once: the listener removes itself at its first layout. [kind] is the code its caller
 * pairs it with; [fitted] true means the camera was already fitted, so nothing moves.
 */
class MapLayoutListener(
    private val mapView: View,
    private val dialog: PoolOrderViewerDialog,
    private val renderer: MapRenderer,
    val kind: Int,
    private var fitted: Boolean,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        mapView.removeOnLayoutChangeListener(this)
        if (fitted) return
        val order = dialog.presenter.order ?: return
        val points = ArrayList(order.addresses.filterIsInstance<AddressEntity>())
        // An order without addresses leaves the camera at its start point.
        if (points.isEmpty()) return
        fitted = true
        dialog.fitMapToPoints(renderer, points)
    }
}
