/*
 * Shows the presenter's orders as map items through the HotOrdersView2 callbacks that
 * LayerLorvoDexPresenter drives. onCreateView builds a QrPayUtils binding from the inflated layout
 * and wires two click listeners. The presenter then pushes data in through setOrdersLoaded,
 * showMessageBox, showShift and showFilterDialog. onBindData starts an immediate refresh plus a
 * 30-second periodic refresh and registers the fragment as marker, map-loaded and map-touch
 * listener. onSetupViews cancels the presenter's jobs, clears the map and unregisters those
 * listeners, so the two are meant to run in pairs.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import analytics.ScreenLogger
import app.callbacks.LayerLorvoDexClickListener
import app.callbacks.OrderListFragment
import app.di2.QrPayUtils
import app.dialogs.PreOrdersFilterDialog
import app.driverrating.DriverRatingManager
import app.driverprofile.MapActionLambda
import app.form.ActionDispatcher
import app.geo2.LatLngPoint
import app.location4.LocationTracker
import app.mapevents.MapTouchListener
import app.mapevents.MarkerListener
import listeners.MapLoadedListener
import app.maps.ZoomPosition
import app.model.DateSelection
import app.nav.ActivityBinding2
import app.nav.IconTextRowBinding
import app.order3.Order
import app.orders2.MessageModel
import colors.ColorResolver
import app.route.OrderPosition
import app.util.AppUtils
import app.util2.PeriodicLaunchers
import app.view.orders.HotOrdersView2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.layers.LayerLorvoDexPresenter
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.view.FontableTextView

class LayerLorvoDexFragment : OrderListFragment(), HotOrdersView2, MarkerListener, MapLoadedListener, MapTouchListener {

    @InjectPresenter
    lateinit var presenter: LayerLorvoDexPresenter

    /**
     * Non-null only between onCreateView and onDestroyView; every later access uses safe calls, so
     * view updates after the view is destroyed do nothing.
     */
    var binding: QrPayUtils? = null
    var mapController: ActivityBinding2? = null
    /**
     * Created lazily by the first showFilterDialog call and then reused; onSetupViews dismisses it
     * but keeps the instance.
     */
    var filterDialog: PreOrdersFilterDialog? = null

    /**
     * Clears and refreshes the map before checking the list, so an empty list leaves the map with
     * no order items and no zoom request.
     */
    override fun setOrdersLoaded(orders: List<Order>, allowZoom: Boolean) {
        mapController?.clearItems()
        mapController?.refresh()

        if (orders.isNotEmpty()) {
            // Collects the points the map should fit; it is filled only when allowZoom is true and
            // is otherwise passed nowhere.
            var bound = ArrayList<LatLngPoint>()

            if (allowZoom) {
                val location = LocationTracker.lastLocation
                if (location != null) {
                    // The rounded current location is added first, so the zoom area covers the
                    // device as well as the orders.
                    val point = AppUtils.roundLocation(location, -1)
                    if (point != null) {
                        bound.add(point)
                    }
                }
            }

            for (order in orders) {
                // Only the first address of each order is used; an order with no addresses is
                // skipped entirely.
                val address = order.addresses.firstOrNull()
                if (address == null) continue

                val location = address.location
                // Only addresses for which isLocationMissing() returns true reach the map; every
                // other order is skipped before both the bound and the map item.
                if (!address.isLocationMissing()) continue
                if (allowZoom) {
                    bound.add(location)
                }

                mapController?.addItem(OrderPosition(order, location))
            }

            // A second refresh draws the items added in the loop; the first one only showed the
            // cleared state.
            mapController?.refresh()

            if (allowZoom) {
                // Example: with a known location and three orders that pass the checks, bound
                // holds four points when it reaches showHotOrders.
                showHotOrders(bound)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_layer_pre_pool_orders, container, false)
        // Views are looked up one by one; the first missing one is reported
        var missingId = 2131362856
        // Each lookup result is null-checked before the next one runs, and missingId is updated
        // just before each lookup.
        val filterButton = com.bumptech.glide.d_2.x(root, 2131362856) as FloatingActionButton?
        if (filterButton != null) {
            missingId = 2131362881
            if ((com.bumptech.glide.d_2.x(root, 2131362881) as LinearLayout?) != null) {
                missingId = 2131362917
                val actionButton = com.bumptech.glide.d_2.x(root, 2131362917) as FloatingActionButton?
                if (actionButton != null) {
                    missingId = 2131363067
                    val messageView = com.bumptech.glide.d_2.x<View>(root, 2131363067)
                    if (messageView != null) {
                        val messageRow = IconTextRowBinding.bind(messageView)
                        if ((com.bumptech.glide.d_2.x(root, 2131363536) as FontableTextView?) != null) {
                            // The binding is built only after all five lookups succeed; the
                            // LinearLayout and the FontableTextView are checked for presence but
                            // not kept.
                            binding = QrPayUtils(root as ConstraintLayout, filterButton, actionButton, messageRow)
                            actionButton.setOnClickListener(LayerLorvoDexClickListener(this, 0))
                            binding?.filterButton?.setOnClickListener(LayerLorvoDexClickListener(this, 1))

                            return binding?.root
                        }
                        missingId = 2131363536
                    }
                }
            }
        }
        // Reached when any lookup fails; missingId then holds the ID of the first view that was
        // not found, and its resource name goes into the message.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Map setup for this layer is deferred until the map is ready, with the created view
        // passed along.
        getMapAsync(MapActionLambda(10, this, view))
    }

    override fun onMarkerClick(marker: ZoomPosition): Boolean {
        return false
    }

    override fun showPreOrdersDisabledError() {
        // Hides the whole message row; showMessageBox makes it visible again.
        binding?.messageRow?.rowLayout?.setVisibility(View.GONE)
    }

    override fun showMessageBox(why: MessageModel) {
        // The row is made visible before the switch, so a value not listed below shows the row
        // with whatever icon and text it had before.
        binding?.messageRow?.rowLayout?.setVisibility(View.VISIBLE)

        when (why) {
            MessageModel.PAUSED_TILL_DATE -> binding?.messageRow?.let {
                // Only this case clears the tint; the other three cases tint the icon with
                // kick_orders_enabled.
                it.iconView.setColorFilter(null)
                it.iconView.setImageResource(R.drawable.ic_layer_preorders_popup_icon_disabled)
                it.labelView.setText(R.string.pre_orders_filter_paused)
            }
            MessageModel.PAUSED_BY_ORDERS -> binding?.messageRow?.let {
                val icon = it.iconView
                icon.setColorFilter(ColorResolver.getColor(icon.getContext(), R.color.kick_orders_enabled))
                icon.setImageResource(R.drawable.ic_layer_preorders_popup_icon_paused)
                // The count shown in the text comes from blockPoolLessFlag, with 0 when it has no
                // value.
                it.labelView.setText(icon.getContext().getString(R.string.pre_orders_filter_rule_pause, DriverRatingManager.blockPoolLessFlag.getOrDefault(0).toString()))
            }
            MessageModel.WAITING_OFFERS -> binding?.messageRow?.let {
                val icon = it.iconView
                icon.setColorFilter(ColorResolver.getColor(icon.getContext(), R.color.kick_orders_enabled))
                icon.setImageResource(R.drawable.ic_layer_preorders_popup_icon_waiting)
                it.labelView.setText(icon.getContext().getString(R.string.pre_orders_filter_rule_waiting))
            }
            MessageModel.ASSIGNED_HOLD -> binding?.messageRow?.let {
                val icon = it.iconView
                icon.setColorFilter(ColorResolver.getColor(icon.getContext(), R.color.kick_orders_enabled))
                icon.setImageResource(R.drawable.ic_layer_preorders_popup_icon_pause)
                it.labelView.setText(icon.getContext().getString(R.string.pre_orders_filter_rule_pause_hour))
            }
            else -> Unit
        }
    }

    override fun showShift(order: Order) {
        // Request code 129 ties this launch to the check in onActivityResult.
        startActivityForResult(Intent(getActivity(), PoolOrderViewerDialog::class.java).putExtra("EXTRA_ORDER", order), 129)
    }

    override fun showHotOrders(bound: MutableList<LatLngPoint>) {
        // The bounds are handed to the map once it is available rather than applied immediately.
        getMapAsync(MapActionLambda(11, this, bound))
    }

    override fun showFilterDialog(filter: DateSelection) {
        // The dialog is built on the first call only; later calls reuse it and just show the new
        // filter. Its callback sends the chosen filter through ActionDispatcher.
        if (filterDialog == null) filterDialog = PreOrdersFilterDialog(requireContext(), getChildFragmentManager(), { filter -> ActionDispatcher(this, 7)(filter) }, true)
        filterDialog?.show(filter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val presenter = this.presenter
        // Only a successful return from the viewer started in showShift triggers a refresh; other
        // request codes or a cancel change nothing.
        if (requestCode == 129 && resultCode == Activity.RESULT_OK) {
            presenter.launchRefresh()
        }
    }

    /**
     * Tears down what onBindData set up: it hides progress, stops the presenter's jobs, clears the
     * map, dismisses the filter dialog and unregisters the map listeners.
     */
    override fun onSetupViews() {
        hideProgress()

        val presenter = this.presenter
        AppUtils.log(presenter.logTag, "onFragmentInvisible")
        // Cancelling loadJob lets the isInactive check in onBindData start a fresh periodic loop
        // next time.
        presenter.loadJob?.cancel(null)
        presenter.refreshJob?.cancel(null)

        mapController?.clearItems()
        mapController?.refresh()
        filterDialog?.dismissAll()
        removeMarkerListener(this)
        removeMapLoadedListener(this)
        removeMapTouchListener(this)
    }

    /**
     * Logs the screen, refreshes at once, then keeps refreshing every 30 seconds after an initial
     * 30-second delay.
     */
    override fun onBindData() {
        ScreenLogger.logFragmentScreen(this, "LayerPreOrdersFragment")
        ScreenLogger.logLayerShown(this)

        val presenter = this.presenter
        AppUtils.log(presenter.logTag, "onFragmentVisible")
        presenter.launchRefresh()
        // The periodic loop starts only when loadJob is not running, so repeated calls do not
        // start parallel refresh loops.
        if (PeriodicLaunchers.isInactive(presenter.loadJob)) {
            presenter.loadJob = PeriodicLaunchers.launchPeriodic(presenter.presenterScope, {
                presenter.launchRefresh()
            }, 30.toDuration(DurationUnit.SECONDS), 30.toDuration(DurationUnit.SECONDS))
        }

        addMarkerListener(this)
        addMapLoadedListener(this)
        addMapTouchListener(this)
    }

    override fun notifyMapLoaded() {
        // A newly loaded map starts without markers; order items are added again by the next
        // setOrdersLoaded.
        mapController?.clearMarkers()
    }

    /**
     * Auto-zoom changes are ignored here; zooming is controlled only by the allowZoom argument of
     * setOrdersLoaded.
     */
    override fun onAutoZoomChanged(isAutoZoomEnabled: Boolean) {}
}
