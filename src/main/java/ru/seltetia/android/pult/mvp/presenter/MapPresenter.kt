package ru.seltetia.android.pult.mvp.presenter

import android.os.Handler
import android.os.Looper
import com.bumptech.glide.d_2
import app.camera.MotivationLists as MotivationData
import app.di.AppComponentHolder
import app.status.DriverStatus
import geo.GeoPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.location4.LocationTracker
import app.utils.AppUtils
import app.common2.ErrorInfo as LoadError
import app.common2.MapLayer
import app.order3.Order
import app.sync.SyncManager as NewMotivationHelper
import sync.MotivationListener as SyncListener
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.orders.ExecutingOrdersHelper
import app.orders.LoadingCallback
import app.address2.AddressEntity
import coefficients.EmptyPrice
import app.map.Route
import app.coroutine.PultSettings
import app.geozone.GeozoneHelper as ZoneHelper
import app.settings2.WorkStatusManager
import app.settings.AppSettings
import app.mvp.view.MapView2
import app.orders4.WorkRepository
import app.coroutines3.PresenterTask
import app.driver.settings.StateMarker
import app.driver.settings.RadiusSettingsController
import android.location.Location
import app.common2.AppFeature
import app.common2.FeatureGate
import app.coroutines.CoroutineCollector
import app.coroutines3.PresenterActionReference
import app.driver.settings.SettingsData
import app.maps.util.OrderStatus
import flow.FlowLauncher
import kotlinx.coroutines.flow.combine
import app.background.SwitchFunctionReference

@InjectViewState
class MapPresenter : MvpPresenter<MapView2>(), LoadingCallback, SyncListener {
    var currentLayer = MapLayer.NONE
    var showTraffic = false
    var trafficRequested = false
    var mapLayersEnabled: Boolean
    val trackingHelper: LocationTracker
    lateinit var executingOrdersHelper: ExecutingOrdersHelper
    lateinit var newMotivationHelper: NewMotivationHelper
    val zoneHelper: ZoneHelper
    lateinit var pultSettings: PultSettings
    val driverRepository: WorkRepository
    val handler: Handler = Handler(Looper.getMainLooper())
    var lastPoint: GeoPoint? = null
    var zoneJob: Job? = null
    var trafficJob: Job? = null
    var layerJob: Job? = null
    var motivationJob: Job? = null
    var routeJob: Job? = null
    var lastUpdateTime: Long = -1
    var lastSettingsTime: Long = -1
    /** Set by the map screen while it is shown. */
    var isMapVisible = false
    /** Collectors the map screen starts when shown and cancels when hidden. */
    var workStatusJob: Job? = null
    var driversQueueJob: Job? = null
    var driverLocationJob: Job? = null
    var apSettingsJob: Job? = null
    /** The periodic refresh; it outlives hiding and is restarted only once inactive. */
    var refreshJob: Job? = null
    /** The location tracker under the name the map screen reads it by. */
    val gpsLocationProvider: LocationTracker
        get() = trackingHelper
    /** The driver's auto-assign (AP) settings; the map screen collects their flow while shown. */
    val apSettingsHolder: RadiusSettingsController
    /**
     * These statuses count as "on an order". They control the markers, the route and the
     * order-status panel.
     */
    private val activeStatuses = setOf(
        DriverStatus.NOT_ARRIVED,
        DriverStatus.ARRIVED,
        DriverStatus.BY_ROUTE,
        DriverStatus.AT_UNLOADING,
        DriverStatus.CLIENT_NOTIFIED,
        DriverStatus.CLIENT_IN_CAR
    )

    /**
     * Dependencies are resolved once, when the presenter is created.
     */
    init {
        mapLayersEnabled = MapLayer.hasVisibleLayers()
        val component = AppComponentHolder.component()
        executingOrdersHelper = component.executingOrdersHelperProvider.get()
        newMotivationHelper = component.newMotivationHelperProvider.get()
        trackingHelper = component.locationTrackerProvider.get()
        zoneHelper = component.zoneHelperProvider.get()
        pultSettings = component.pultSettingsProvider.get()
        driverRepository = component.workRepositoryProvider.get()
        apSettingsHolder = component.apSettingsHolderProvider.get()
    }

    /**
     * The passed order is ignored. The active order is read again on the main looper.
     */
    override fun showData(order: Order) {
        handler.post { updateOrders() }
    }

    override fun showLoading() {
        handler.post { updateMapPoints() }
    }

    override fun hideLoading() {
    }

    fun updateOrders() {
        val order = executingOrdersHelper.getActiveOrder()
        viewState.showAddressMarkers()
        // The route is drawn only for an active status with an active order that has addresses.
        if (WorkStatusManager.getStatus() in activeStatuses) {
            if (order != null) {
                val addresses = order.addresses
                if (addresses.isNotEmpty()) {
                    viewState.showRoutes(addresses)
                }
                updateMapPoints()
            }
        }
    }

    fun updateMapPoints() {
        if (WorkStatusManager.getStatus() in activeStatuses) {
            AppUtils.log("ZoomHelper", "change_zooming")

            // обновляем точки
            val order = executingOrdersHelper.getActiveOrder()
            if (order != null) {
                // получаем адреса, исключаем адреса без координат
                val addresses = order.addresses.filterIsInstance<AddressEntity>().filter { !d_2.C(it.location) }

                // проверяем статус
                // если он NOT_ARRIVED, то показываем первую точку
                // иначе показываем точки без первой
                val points = addresses.map { it.location }

                if (WorkStatusManager.getStatus() === DriverStatus.NOT_ARRIVED) {
                    val firstPoint = points.getOrNull(0)
                    if (firstPoint != null) {
                        viewState.showMarkers(listOf(firstPoint))
                    }
                } else {
                    val activePoints = points.filterNotNull()
                    // With three located points, markers for the second and third are shown. With
                    // one point, no marker call is made.
                    if (activePoints.size > 1) {
                        viewState.showMarkers(activePoints.subList(1, activePoints.size))
                    }
                }

                // показываем маршрут через поинты
                viewState.showRoute(Route.POINTS)
                return
            }
        } else {
            // Outside an active status, markers are cleared and the car route is shown.
            viewState.showMarkers(emptyList())
            viewState.showRoute(Route.CAR)
            return
        }
        // An active status with no active order falls back to the car route and leaves the markers
        // as they are.
        viewState.showRoute(Route.CAR)
    }

    /**
     * A new work status: the order-status panel is shown or hidden for it, and the orders, route
     * and markers are redrawn, on the main looper.
     */
    fun onWorkStatusChanged(status: DriverStatus) {
        handler.post(::updateLayerControls)
        handler.post(PresenterTask(this, 1))
    }

    /** The drivers queue changed: the queue overlay is shown or hidden on the main looper. */
    fun onDriversQueueStateChanged(state: StateMarker) {
        handler.post(PresenterTask(this, 0))
    }

    /** A new fix: the first one zooms the map to the driver, and the car marker moves there. */
    fun onDriverLocationChanged(location: Location) {
        SwitchFunctionReference(2, this, MapPresenter::class.java, "onDriverLocationChanged", "onDriverLocationChanged(Landroid/location/Location;)V", 4, 29).invoke(location, null)
    }

    /** The AP settings changed: which layers may be shown is read again, keeping the current one. */
    fun onApSettingsChanged(settings: Any?) {
        applyTrafficSetting(false)
    }

    /** The map screen was hidden: a route still being built for it is dropped. */
    fun onMapHidden() {
        AppUtils.log("MapFragment", "on_map_hidden")
        routeJob?.cancel(null)
        routeJob = null
    }

    /** The traffic button: traffic is switched, remembered for the next start and shown. */
    fun switchTraffic() {
        showTraffic = !showTraffic
        AppSettings.setBoolean("SETTINGS_SHOW_TRAFFIC", showTraffic)
        viewState.setLayersVisible(showTraffic)
    }

    fun setLayer(layer: MapLayer) {
        // Nothing happens when a layer is chosen while layers are unavailable or the same layer is
        // chosen again.
        if ((!mapLayersEnabled && layer !== MapLayer.NONE) || currentLayer == layer) {
            return
        }

        currentLayer = layer
        AppUtils.log("MapFragment", "on_layer_selected $layer")

        viewState.setZoomingEnabled(currentLayer !== MapLayer.NONE)
        if (currentLayer === MapLayer.NONE) {
            viewState.showLayers()
            viewState.resetZooming()
        } else {
            viewState.showMarker(currentLayer)
            viewState.enableZooming()
        }

        // The order-status panel depends on currentLayer, so it is refreshed after every change.
        updateLayerControls()
    }

    fun cancelRoute() {
        routeJob?.cancel(null)
        // Each settings update cancels the route. The empty state (K2 card hidden) is pushed
        // while the settings do not ask for K2 on the map.
        if (!pultSettings.settingsOrDefault.showK2OnMap) {
            viewState.showPhoto(EmptyPrice)
        }
    }

    fun applyTrafficSetting(showDefaultLayer: Boolean) {
        // Layer availability is read again on each call, because settings may have changed since
        // construction.
        mapLayersEnabled = MapLayer.hasVisibleLayers()

        if (mapLayersEnabled) {
            viewState.showLayersButton()
            if (showDefaultLayer) {
                setLayer(MapLayer.getDefaultLayer())
            }
        } else {
            viewState.hideLayersButton()
        }

        // This runs after the default is applied, so a layer that is no longer enabled falls back
        // to NONE.
        if (currentLayer !== MapLayer.NONE && !MapLayer.isLayerEnabled(currentLayer)) {
            setLayer(MapLayer.NONE)
        }
    }

    override fun showMotivationItems(data: MotivationData?) {
        if (data != null) {
            // The blocked banner appears only when data exists and a retry is pending.
            if (newMotivationHelper.retryPending) {
                viewState.showMotivationBlockedError()
            } else {
                viewState.hideMotivationBlockedError()
            }
        } else {
            viewState.hideMotivationBlockedError()
        }

        // Until the stored time passes, the motivation content is left unchanged, though the
        // banner above is still updated. The default of -1 never suppresses it.
        if (System.currentTimeMillis() < AppSettings.getLong(
                "TEMP_MAP_DONT_SHOW_MOTIVATION_TO_TIME",
                -1L
            )
        ) {
            return
        }

        // Null or empty data shows the plain motivation view.
        if (data != null && data.plans.isNotEmpty()) {
            viewState.showDrivers(data.plans)
        } else {
            viewState.showMotivationView()
        }
    }

    override fun showMotivation(error: LoadError?) {
        viewState.showMotivationView()
        viewState.hideMotivationBlockedError()
    }

    override fun refreshView() {
        //NOP
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        showTraffic = AppSettings.getBoolean("SETTINGS_SHOW_TRAFFIC", false)
        viewState.setLayersVisible(showTraffic)
        applyTrafficSetting(true)

        // Collection runs in presenterScope, so it stops with the presenter.
        pultSettings.events.onEach(::onPultSettingsChanged).launchIn(presenterScope)

        // The running order's price card and call button follow the executing orders and the work
        // status, which decides whether the price may be shown yet.
        FlowLauncher.launchIn(
            CoroutineCollector(
                combine(executingOrdersHelper.ordersFlow, WorkStatusManager.statusFlow) { _, _ -> runningOrderSettings() },
                PresenterActionReference(2, this, MapPresenter::class.java, "showOrder",
                        "showOrder(Lapp/driver/settings/SettingsData;)V", 4, 0),
                5
            ),
            presenterScope
        )
    }

    /**
     * What the map shows of the running order: its price, unless it is hidden until the client is
     * in the car, the call button while the order is in work and the completed mark once it is
     * done. Without a running order neither shows.
     */
    private fun runningOrderSettings(): SettingsData {
        val order = executingOrdersHelper.getActiveOrder() ?: return SettingsData(0, false, false, false)
        return SettingsData(order.cost, !FeatureGate.isEnabled(AppFeature.HIDE_PRICE_ON_CLIENT_WAIT),
                order.status == OrderStatus.COMPLETED, order.status.isAccepted)
    }

    private fun onPultSettingsChanged(updatedAt: Long) {
        cancelRoute()
    }

    private fun updateLayerControls() {
        // The status panel needs no layer selected and either an order status or BREAK.
        if (currentLayer === MapLayer.NONE &&
            (WorkStatusManager.getStatus() in activeStatuses || WorkStatusManager.getStatus() === DriverStatus.BREAK)
        ) {
            viewState.showOrderStatuses()
            return
        }
        viewState.hideOrderStatuses()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtils.log("MapFragment", "onDestroy")
    }
}
