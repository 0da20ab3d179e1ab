/*
 * Serves as the base fragment for map layers hosted in a MainMapFragment. It shows a list of
 * orders in a reusable dialog, and forwards progress display, listener registration and map size
 * or map ready requests to the parent. Each parent method casts parentFragment to MainMapFragment
 * and silently does nothing when the parent is of another type or absent. The dialog controller is
 * created on the first addOrders call that finds a context. Its dialog, adapter and recycler view
 * are built once and reused by later calls, which only swap the orders and the title.
 */
package app.callbacks

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.dialogs.OrdersListController
import app.dispatch2.TaskDispatcher
import app.mapevents.MapTouchListener
import app.mapevents.MarkerListener
import listeners.MapLoadedListener
import app.maps.render.MapRenderer
import app.messages.MapTaskRunnable
import app.order.adapter.OrderListAdapter
import app.order3.Order
import app.picker.MessageDialog
import app.pool.orders.OrderActionFunction
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment
import ui.base.MvpBaseFragment

open class OrderListFragment : MvpBaseFragment() {

    /**
     * Null until addOrders first runs with a context, then kept so the same dialog is shown again.
     */
    var orderDialog: OrdersListController? = null

    /**
     * Clears any progress indicator the parent map shows once this fragment's views are set up.
     */
    override fun onSetupViews() {
        hideProgress()
    }

    fun addOrders(orders: List<Order>) {
        // When the fragment has no context, the controller stays null and the call returns at the
        // next step without showing anything.
        if (orderDialog == null) {
            val ctx = context
            if (ctx != null) {
                // Passing showOrderDetails as a reference means subclass overrides decide what
                // tapping an order does.
                orderDialog = OrdersListController(ctx, ::showOrderDetails)
            }
        }
        val controller = orderDialog ?: return
        val controllerContext = controller.context
        if (controller.dialog == null) {
            // The dialog and its list are built once and reused afterwards
            val builder = DialogBuilder(MessageDialog(controllerContext), 5)
            builder.setLayout(2131558663)
            builder.setPositiveButton(2131951684, null)
            controller.dialog = builder.build()
            controller.adapter = OrderListAdapter(controllerContext, OrderActionFunction(controller), null, false, false)
            // The list view is looked up inside the built dialog. If it is not found, no layout
            // manager is set, and the adapter assignment is skipped by the null-safe call.
            val recyclerView = controller.dialog?.dialog?.findViewById<RecyclerView>(2131362515)
            controller.recyclerView = recyclerView
            if (recyclerView != null) {
                recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(recyclerView.context)
            }
            controller.recyclerView?.adapter = controller.adapter
        }
        controller.adapter?.submitOrders(orders, false)
        // Forces a full redraw after the new list is submitted.
        controller.adapter?.notifyDataSetChanged()
        val dialog = controller.dialog
        if (dialog != null) {
            // Picks the plural form for the order count and formats the count into it. For
            // example, 3 orders selects the form for 3 and fills in 3.
            val title = controllerContext.resources.getQuantityString(2131820556, orders.size, orders.size)
            dialog.titleView?.visibility = View.VISIBLE
            dialog.titleView?.text = title
        }
        // Shows the dialog on every call, whether it was just built or reused.
        controller.dialog?.show()
    }

    open fun showOrderDetails(order: Order) {
        // Opens the viewer with the order passed in the "EXTRA_ORDER" extra.
        startActivity(Intent(activity, PoolOrderViewerDialog::class.java).putExtra("EXTRA_ORDER", order))
    }

    /** The order views' "open order" call; by default the order opens as a tapped one does. */
    open fun showShift(order: Order) = showOrderDetails(order)

    fun showProgress() {
        val mainMapFragment = parentFragment as? MainMapFragment
        if (mainMapFragment != null) {
            // runOnUiThread runs the task at once when already on the UI thread, and posts it
            // otherwise.
            mainMapFragment.activity?.runOnUiThread(MapTaskRunnable(mainMapFragment, 0))
        }
    }

    fun hideProgress() {
        val mainMapFragment = parentFragment as? MainMapFragment
        if (mainMapFragment != null) {
            mainMapFragment.activity?.runOnUiThread(MapTaskRunnable(mainMapFragment, 2))
        }
    }

    fun addMapTouchListener(listener: MapTouchListener) {
        val mainMapFragment = parentFragment as? MainMapFragment
        if (mainMapFragment != null) {
            val listeners = mainMapFragment.zoomListeners
            // The contains check keeps each listener in the parent's list at most once.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeMapTouchListener(listener: MapTouchListener) {
        (parentFragment as? MainMapFragment)?.zoomListeners?.remove(listener)
    }

    fun addMapLoadedListener(listener: MapLoadedListener) {
        val mainMapFragment = parentFragment as? MainMapFragment
        if (mainMapFragment != null) {
            val listeners = mainMapFragment.mapLoadedListeners
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeMapLoadedListener(listener: MapLoadedListener) {
        (parentFragment as? MainMapFragment)?.mapLoadedListeners?.remove(listener)
    }

    fun addMarkerListener(listener: MarkerListener) {
        val mainMapFragment = parentFragment as? MainMapFragment
        if (mainMapFragment != null) {
            val listeners = mainMapFragment.markerClickListeners
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeMarkerListener(listener: MarkerListener) {
        (parentFragment as? MainMapFragment)?.markerClickListeners?.remove(listener)
    }

    fun whenMapSized(callback: (Int, Int) -> Unit) {
        val parent = parentFragment as? MainMapFragment ?: return
        val mapWidth = parent.mapView.width
        val mapHeight = parent.mapView.height
        // When the map already has a size, the callback runs synchronously. Otherwise a task is
        // posted to the map view's queue to deliver the size later.
        if (mapWidth > 0 && mapHeight > 0) {
            callback(mapWidth, mapHeight)
            return
        }
        parent.mapView.post(TaskDispatcher(3, callback, parent))
    }

    fun getMapAsync(callback: (MapRenderer) -> Any?) {
        val parent = parentFragment as? MainMapFragment ?: return
        // The registration key adds the current time in milliseconds, so calls made in different
        // milliseconds register under different keys. The delivered object is cast to MapRenderer.
        parent.mapView?.registerCallback("getMapAsync" + System.currentTimeMillis()) { callback(it as MapRenderer) }
    }
}
