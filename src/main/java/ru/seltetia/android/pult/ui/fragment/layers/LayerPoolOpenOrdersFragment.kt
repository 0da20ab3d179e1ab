/*
 * Shows open pool orders on the map through the OrdersPoolView callbacks that
 * LayerPoolOpenOrdersPresenter drives. onCreate fetches PultSettings from the app component.
 * onCreateView builds a BubbleBinding and sets up the filter button according to the APP_TYPE
 * setting, and onViewCreated requests the map and shows a hint about hidden orders. onBindData
 * loads orders at once and every 20 seconds and registers the map listeners. onSetupViews cancels
 * that job, clears the map, resets boundsEnabled and unregisters the listeners; boundsEnabled
 * links showPoolOrders, onAutoZoomChanged and onSetupViews.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import analytics.ScreenLogger
import app.callbacks.LayerPoolOpenOrdersClickListener
import app.callbacks.OrderListFragment
import app.camera.BubbleBinding
import app.coroutine.PultSettings
import app.dialogs.CarTypeSelectDialog
import app.di.AppComponentHolder
import app.driverprofile.MapActionLambda
import app.form.ActionDispatcher
import app.geo2.LatLngPoint
import app.location4.LocationTracker
import app.mapevents.MapTouchListener
import app.mapevents.MarkerListener
import listeners.MapLoadedListener
import app.maps.ZoomPosition
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.nav.ActivityBinding2
import app.order3.Order
import app.picker.ActionRunner
import app.route.OrderPosition
import app.settings.AppSettings
import app.support.AddBankCardBinding
import app.util.AppUtils
import app.util2.PeriodicLaunchers
import app.view.orders.OrdersPoolView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolOpenOrdersPresenter
import ru.seltetia.android.pult.ui.view.BadgeView
import ru.seltetia.android.pult.ui.view.FontableTextView

class LayerPoolOpenOrdersFragment : OrderListFragment(), OrdersPoolView, MarkerListener, MapLoadedListener, MapTouchListener {

    /**
     * Assigned in onCreate; reading it earlier throws. showSyncDisabledMessage reads it from
     * onViewCreated, which the fragment lifecycle runs after onCreate.
     */
    lateinit var pultSettings: PultSettings

    /**
     * Non-null only between onCreateView and onDestroyView; all uses are safe calls.
     */
    var binding: BubbleBinding? = null
    /**
     * Built lazily by showErrorLoadingDialog and reused; dismissed by hideErrorLoadingDialog and
     * onDestroyView.
     */
    var orderDialog2: AddBankCardBinding? = null
    var mapController: ActivityBinding2? = null
    /**
     * Built lazily by showSelectedItems and reused; dismissed in onDestroyView.
     */
    var tariffFilter: CarTypeSelectDialog? = null
    /**
     * Decides whether showPoolOrders asks the map to fit the orders; onAutoZoomChanged clears it
     * and onSetupViews sets it back to true.
     */
    var boundsEnabled = true

    @InjectPresenter
    lateinit var presenter: LayerPoolOpenOrdersPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider result is cast to PultSettings, so a provider of another type fails here
        // with a ClassCastException.
        pultSettings = AppComponentHolder.appComponent.pultSettingsProvider.get() as PultSettings
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_layer_open_pool_orders, container, false)
        // Views are looked up one by one; the first missing one is reported
        var missingId = 2131362858
        // Each lookup is null-checked before the next, and missingId is set before each lookup so
        // the throw below reports the first view that was not found.
        val filterButton = com.bumptech.glide.d_2.x(root, 2131362858) as FloatingActionButton?
        if (filterButton != null) {
            missingId = 2131362859
            val filterBadge = com.bumptech.glide.d_2.x(root, 2131362859) as BadgeView?
            if (filterBadge != null) {
                missingId = 2131362917
                val actionButton = com.bumptech.glide.d_2.x(root, 2131362917) as FloatingActionButton?
                if (actionButton != null) {
                    missingId = 2131363536
                    if ((com.bumptech.glide.d_2.x(root, 2131363536) as FontableTextView?) != null) {
                        missingId = 2131363559
                        val hintView = com.bumptech.glide.d_2.x(root, 2131363559) as FontableTextView?
                        if (hintView != null) {
                            // Built only after all five lookups succeed; the FontableTextView
                            // found earlier is checked but not stored.
                            binding = BubbleBinding(root as ConstraintLayout, filterButton, filterBadge, actionButton, hintView)
                            actionButton.setOnClickListener(LayerPoolOpenOrdersClickListener(this, 0))

                            val vehicleTypes = arrayOf(VehicleType.GRUZ)
                            // An APP_TYPE setting that is absent or unknown resolves to
                            // AppType.UNKNOWN.
                            val appType = AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN"))
                            // For GRUZ the filter button is hidden, its badge is hidden and no
                            // click listener is attached.
                            if (vehicleTypes.contains(appType.vehicleType)) {
                                binding?.filterButton?.hide()
                                binding?.filterBadge?.hideBadge()
                            } else {
                                binding?.filterButton?.setOnClickListener(LayerPoolOpenOrdersClickListener(this, 1))

                                // GRUZ never reaches this branch, so only TOW_TRUCK_GRUZ and
                                // TOW_TRUCK_TAXI get the refrigerator icon; any other type,
                                // including the UNKNOWN fallback, gets the tariffs icon.
                                val towVehicleTypes = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
                                val currentAppType = AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN"))
                                binding?.filterButton?.setImageResource(if (towVehicleTypes.contains(currentAppType.vehicleType)) R.drawable.ic_navigation_filter_refrigirator else R.drawable.ic_navigation_filter_tariffs)

                            }
                            return binding?.root
                        }
                    }
                }
            }
        }
        // Reached only when a lookup fails; the resource name of missingId goes into the message.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The dialogs are dismissed together with the view so they do not stay on screen after it
        // is gone.
        orderDialog2?.dismiss()
        tariffFilter?.dismissDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMapAsync(MapActionLambda(8, this, view))

        // Runs after onCreateView, so the hint view exists when its visibility is set.
        showSyncDisabledMessage()
    }

    /**
     * Clears the map first, so an empty list leaves it empty and requests no zoom.
     */
    override fun showPoolOrders(orders: List<Order>) {
        mapController?.clearItems()
        mapController?.refresh()

        // Holds the list's monitor for the whole iteration.
        synchronized(orders) {
            if (orders.isNotEmpty()) {
                var bound = ArrayList<LatLngPoint>()
                // Unlike setOrdersLoaded in the other layer, the current location is added here
                // without any flag.
                val location = LocationTracker.lastLocation
                if (location != null) {
                    val point = AppUtils.roundLocation(location, -1)
                    if (point != null) {
                        bound.add(point)
                    }
                }

                orders.forEach { order ->
                    val address = order.addresses.firstOrNull()
                    // An order goes into both the bound and the map only when it has a first
                    // address and isLocationMissing() returns true for it.
                    if (address != null && address.isLocationMissing()) {
                        bound.add(address.location)
                        mapController?.addItem(OrderPosition(order, address.location))
                    }
                }

                mapController?.refresh()

                // Example: once auto-zoom has been switched on, boundsEnabled is false, so markers
                // are still drawn but the map is not moved.
                if (boundsEnabled) {
                    showHotOrders(bound)
                }
            }
        }
    }

    override fun showSelectedItems(selectedTariffIds: MutableSet<Int>) {
        // The dialog is created on the first call and reused; its result set is copied with toSet
        // before going to ActionDispatcher.
        if (tariffFilter == null) tariffFilter = CarTypeSelectDialog(requireContext()) { tariffIds -> ActionDispatcher(this, 6)(tariffIds.toSet()) }
        tariffFilter?.show(selectedTariffIds)
    }

    override fun showSyncDisabledMessage() {
        val offersAllowed = pultSettings.getSettingsOrDefault().apOpenDisableMinimalka
        val almostAllowed = pultSettings.getSettingsOrDefault().apOpenDisableShifts
        // Example: if both flags are true, the all-hidden text is shown; if only
        // apOpenDisableMinimalka is true, the offers text is shown; if only apOpenDisableShifts is
        // true, the almost text is shown; if neither is true, the hint is hidden.
        if (offersAllowed || almostAllowed) {
            binding?.hintView?.setVisibility(View.VISIBLE)
            binding?.hintView?.setText(if (offersAllowed && almostAllowed) R.string.layer_hot_orders_filter_hint_all_hidden else if (offersAllowed) R.string.layer_hot_orders_filter_hint_offers_hidden else R.string.layer_hot_orders_filter_hint_almost_hidden)
        } else {
            binding?.hintView?.setVisibility(View.GONE)
        }
    }

    override fun showHotOrders(bound: MutableList<LatLngPoint>) {
        // The bounds are applied once the map is available.
        getMapAsync(MapActionLambda(9, this, bound))
    }

    override fun showFilterTariffsBadge() {
        binding?.filterBadge?.setBadgeText(null)
    }

    override fun hideFilterTariffsBadge() {
        binding?.filterBadge?.hideBadge()
    }

    override fun onSetupViews() {
        hideProgress()
        // Cancelling eventJob lets onBindData start a new periodic loop next time.
        presenter.eventJob?.cancel(null)
        mapController?.clearItems()
        mapController?.refresh()
        // Resets the auto-zoom override so the next time the layer is shown it fits the orders
        // again.
        boundsEnabled = true
        removeMarkerListener(this)
        removeMapLoadedListener(this)
        removeMapTouchListener(this)
    }

    override fun onBindData() {
        ScreenLogger.logFragmentScreen(this, "LayerHotOrdersFragment")
        ScreenLogger.logLayerShown(this)

        val presenter = this.presenter
        presenter.loadOrders()

        // A new loop starts only when eventJob is null or not active, so repeated calls do not
        // stack loops; it first runs after 20 seconds.
        if (!(presenter.eventJob?.isActive ?: false)) {
            presenter.eventJob = PeriodicLaunchers.launchPeriodic(presenter.presenterScope, {
                presenter.loadOrders()
            }, 20.toDuration(DurationUnit.SECONDS), 20.toDuration(DurationUnit.SECONDS))
        }

        addMarkerListener(this)
        addMapLoadedListener(this)
        addMapTouchListener(this)
    }

    override fun showErrorLoadingDialog() {
        // Without an attached activity there is no context for the dialog, and the call does
        // nothing.
        val context = activity ?: return

        if (orderDialog2 == null) orderDialog2 = AddBankCardBinding(context)
        // The dialog is created once and shown again on later errors.
        orderDialog2?.show(ActionRunner(this, 6))
    }

    override fun hideErrorLoadingDialog() {
        orderDialog2?.dismiss()
    }

    override fun notifyMapLoaded() {
        // A newly loaded map starts without markers until the next showPoolOrders.
        mapController?.clearMarkers()
    }

    override fun onMarkerClick(marker: ZoomPosition): Boolean {
        return false
    }

    override fun onAutoZoomChanged(isAutoZoomEnabled: Boolean) {
        // Only enabling auto-zoom changes state; disabling it leaves boundsEnabled false until
        // onSetupViews.
        if (isAutoZoomEnabled) {
            boundsEnabled = false
        }
    }

}
