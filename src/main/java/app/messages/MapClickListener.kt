package app.messages

import android.content.Context
import android.content.Intent
import android.view.View
import app.api.response.ClientResponse
import app.common2.MapLayer
import app.coroutines.CoroutineLauncher
import app.log.AppLog
import app.maps.util.OrderStatus
import app.pritenia.PriteNiaLambda
import app.util4.AppHelpers
import kotlinx.coroutines.withContext
import moxy.presenterScope
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity

/**
 * Click on one of the main map's buttons; kind tells which. 0 (location) turns car following back
 * on and brings the camera back to the car, 1 switches the traffic layer, 2 switches the
 * automatic zoom and tells the layers, 3 opens the layer picker, 4 (the running order's price
 * card) opens the order's details, 5 (the call button) calls the order's client and 6 (the K2
 * coefficient card) shows the coefficient layer. The sixth map button (7) and the completed mark
 * of button 5 have no action here yet and only log the click.
 */
class MapClickListener(private val fragment: MainMapFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                fragment.enableZooming()
                fragment.zoomHelper.animateZoom(true)
            }
            1 -> fragment.presenter.switchTraffic()
            2 -> {
                val enabled = !fragment.zoomHelper.enabled
                if (enabled) fragment.enableZooming() else fragment.disableZoomingTemporarily()
                fragment.notifyZoomListeners(enabled)
            }
            3 -> fragment.showLayersSelector()
            4 -> fragment.presenter.executingOrdersHelper.currentOrder()?.let { order ->
                view.context.startActivity(Intent(view.context, DetailsOrderActivity::class.java).putExtra("EXTRA_ORDER", order))
            }
            5 -> callClient(view.context)
            6 -> fragment.presenter.setLayer(MapLayer.COEFFICIENT)
            else -> AppLog.log("MapFragment", "map button $kind clicked")
        }
    }

    /**
     * Calls the running order's client as the order overlay's call button does: for an order with
     * a child the driver is asked who is to be called; otherwise the client's phone is asked for
     * and called.
     */
    private fun callClient(context: Context) {
        val presenter = fragment.presenter
        val order = presenter.executingOrdersHelper.getActiveOrder() ?: return
        if (order.status == OrderStatus.COMPLETED) {
            AppLog.log("MapFragment", "map button $kind clicked")
            return
        }
        if (order.hasChild) {
            context.startActivity(Intent(context, DialogWrapper::class.java).putExtra("EXTRA_TYPE", "TYPE_CHOICE_WHO_WANT_CALL"))
            return
        }
        CoroutineLauncher.launch(presenter.presenterScope) {
            val repository = presenter.driverRepository
            val response = withContext(repository.dispatchers.io) {
                PriteNiaLambda(1, null, repository, false, order.orderId).run()
            } as ClientResponse
            val phone = response.client?.phone
            if (response.isSuccess() && !phone.isNullOrEmpty()) {
                AppHelpers.shared.callPhone(context, phone)
            }
        }
    }
}
