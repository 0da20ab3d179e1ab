/*
 * Builds and drives the main map screen as the view side of a presenter-driven screen.
 * onCreateView checks that every required child view exists, wires the map buttons and creates the
 * map view at a chosen start point. After that, the presenter pushes state through the view
 * methods. Layer and overlay fragments are swapped in the child fragment manager, the car marker
 * and the ZoomController state follow reported positions, and the motivation, price and
 * coefficient cards are shown or hidden. Visibility callbacks start and cancel the presenter's
 * flow collectors, and the lifecycle methods forward start, stop, low memory and destroy to the
 * map view. Listener lists fan out marker clicks and hidden, map-loaded and zoom events, and two
 * companion fields expose the selected layer and map visibility to any caller.
 */
package ru.seltetia.android.pult.ui.screens.main

import app.maps.listener.MapTapListener
import app.log.AppLog
import app.util.AppUtils
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import ui.base.MvpBaseFragment
import app.form.ActionDispatcher as MapReadyCallback
import coefficients.EmptyPrice
import coefficients.FilledPrice
import colors.ColorResolver
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.coroutines.CoroutineCollector
import app.coroutines.PresenterCoroutine
import app.nav.CardListBinding
import devmode.DevelopBuildConfig
import devoverlays.DevelopOverlayUtils
import app.di.AppComponentHolder
import app.di.DriverComponent
import app.picker.MessageDialog
import app.startup.AndroidUtils as Dimens
import app.orders.ObserverSingleton
import flow.FlowLauncher
import app.geo2.LatLngPoint
import app.geo.DistanceCalculator
import app.ui.insets.InsetsPaddingFunction as InsetsCallback
import insets.InsetsHelper
import app.callbacks.GasStationsFragment
import app.callbacks.OrderListFragment as MapFragment
import layoutlisteners.ViewLayoutListener
import listeners.FragmentHiddenListener
import listeners.MapLoadedListener
import app.maplisteners.PolylineListener
import app.maps.listener.CameraMoveStartedListener
import listeners.ZoomListener
import lists.PositionSaver
import app.location4.LocationTracker
import app.driverprofile.MapActionLambda
import app.mvp.view.MapView2 as MainMapView
import app.common2.MapLayer
import app.maps.MapCameraPosition
import app.maps.MapPolygon
import app.maps.MapViewOptions
import app.maps.ZoomPosition
import app.messages.AnimateCameraTask
import app.messages.MapClickListener
import app.messages.MapTaskRunnable
import app.messages.MarkerUpdater
import app.messages.OrderStatusFragment
import app.messages.SelectLayerFragment
import app.messages.SetTrafficEnabledAction
import app.map2.AppMapView
import app.map2.MapFactories
import markerdata.CarClusterInfo
import markerdata.CarMarkerInfo
import app.markers.CarMarkers
import markers.CarMarkersListener
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import app.maps.render.MapRenderer
import positions.SavedPositions
import app.coroutines3.PresenterTask
import app.model.City as ServiceRegion
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.MapPresenter
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.fragment.layers.LayerCoefficientsFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerDriversMapFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolILSOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolOpenOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerLorvoDexFragment
import ru.seltetia.android.pult.ui.fragment.layers.MapOverlayDriversQueueFragment
import ru.seltetia.android.pult.ui.view.FadingEdgeRecyclerView
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.K2CoefficientView
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import ru.seltetia.android.pult.ui.view.layout.MFrameLayout
import scheduling.PeriodicTask
import app.coroutine.PultSettings
import app.dispatch2.TaskDispatcher
import app.dispatch2.LayoutChangeDispatcher as LayoutChangeListener
import tgf.pult.map.MapContainer
import themes.ThemeColors
import toggles.OrderStatusToggle
import transitions.TransitionManagerHelper
import app.util4.AnimationLifecycleObserver
import app.util4.FormatUtils
import app.common2.LayerHelper
import app.order.adapter.CommissionPlanAdapter
import viewsize.ViewSizeChangedInterface
import app.driver.settings.ActiveProfileResolver
import app.driver.settings.RadiusSettingsController
import app.driver.settings.SettingsData
import workstatus.SavedLocationStore
import app.settings2.WorkStatusManager
import zoom.HiddenStateHelper
import app.map.Route
import app.map.ZoomController
import kotlin.math.abs
import kotlin.math.max
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The interfaces let the map, the car-marker registry and nested fragments call back into this
 * fragment, which then forwards most of those calls to its own listener lists.
 */
class MainMapFragment : MvpBaseFragment(), MainMapView, ViewSizeChangedInterface, CarMarkersListener, PolylineListener, FragmentHiddenListener, MapLoadedListener, ZoomListener, CameraMoveStartedListener, MapTapListener {
    /**
     * Filled in through the presenter binder by the field name "presenter", so the name and the
     * public lateinit form must stay as they are.
     */
    @InjectPresenter
    lateinit var presenter: MapPresenter

    /**
     * Resolved in onCreate, before any view exists, because onCreateView reads the last location
     * from it; a provider returning another type makes the cast throw.
     */
    lateinit var gpsLocationProvider: LocationTracker
    lateinit var apSettingsHolder: RadiusSettingsController
    lateinit var dataComponent: PultSettings
    /**
     * Assigned in onCreateView; any view method that runs before that throws because the lateinit
     * is still unset.
     */
    lateinit var binding: CardListBinding
    /**
     * Bottom system-bar inset, stored by the insets callback on every dispatch.
     */
    var bottomInset: Int = 0
    /**
     * With no context the four colors keep their default of 0, so button tints would be set to 0.
     * The active traffic and active layers colors come from the same resource, as do the two
     * inactive ones.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component: DriverComponent = AppComponentHolder.component()
        gpsLocationProvider = component.locationTrackerProvider.get() as LocationTracker
        apSettingsHolder = component.apSettingsHolderProvider.get() as RadiusSettingsController
        dataComponent = component.pultSettingsProvider.get() as PultSettings
        val context: Context? = context
        if (context != null) {
            activeTrafficColor = ColorResolver.getColor(context, 2131099750)
            inactiveTrafficColor = ColorResolver.getColor(context, 2131099982)
            activeLayersColor = ColorResolver.getColor(context, 2131099750)
            inactiveLayersColor = ColorResolver.getColor(context, 2131099982)
        }
        // The observer is also kept in lifecycleObserver.
        lifecycle.addObserver(AnimationLifecycleObserver().also { lifecycleObserver = it })
    }

    /**
     * Lookups stop at the first missing required view and throw with that view's resource name, so
     * a layout edit that drops a view fails at inflation and not later.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(2131558724, group, false)

        // every required child view must be present in the inflated layout
        fun missingView(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // These barriers and the stub are only checked for presence; no reference to them is kept.
        com.bumptech.glide.d_2.x(view, 2131361813) as Barrier? ?: missingView(2131361813)
        com.bumptech.glide.d_2.x(view, 2131361814) as Barrier? ?: missingView(2131361814)
        com.bumptech.glide.d_2.x(view, 2131361815) as Barrier? ?: missingView(2131361815)
        com.bumptech.glide.d_2.x(view, 2131362088) as ViewStub? ?: missingView(2131362088)
        val k2CoefficientView = com.bumptech.glide.d_2.x(view, 2131362314) as K2CoefficientView? ?: missingView(2131362314)
        val anchorView: View = com.bumptech.glide.d_2.x(view, 2131362335) ?: missingView(2131362335)
        val mapContainer = com.bumptech.glide.d_2.x(view, 2131362336) as MapContainer? ?: missingView(2131362336)
        val firstMapButton = com.bumptech.glide.d_2.x(view, 2131362848) as FloatingActionButton? ?: missingView(2131362848)
        val secondMapButton = com.bumptech.glide.d_2.x(view, 2131362851) as FloatingActionButton? ?: missingView(2131362851)
        val thirdMapButton = com.bumptech.glide.d_2.x(view, 2131362869) as FloatingActionButton? ?: missingView(2131362869)
        val priceCard = com.bumptech.glide.d_2.x(view, 2131362907) as CardView? ?: missingView(2131362907)
        val fourthMapButton = com.bumptech.glide.d_2.x(view, 2131362930) as FloatingActionButton? ?: missingView(2131362930)
        val fifthMapButton = com.bumptech.glide.d_2.x(view, 2131362938) as FloatingActionButton? ?: missingView(2131362938)
        val sixthMapButton = com.bumptech.glide.d_2.x(view, 2131362939) as FloatingActionButton? ?: missingView(2131362939)
        // Checked for presence only, like the barriers above.
        com.bumptech.glide.d_2.x(view, 2131363008) as FrameLayout? ?: missingView(2131363008)
        val overlayContainer = com.bumptech.glide.d_2.x(view, 2131363010) as FrameLayout? ?: missingView(2131363010)
        val orderStatusContainer = com.bumptech.glide.d_2.x(view, 2131363011) as MFrameLayout? ?: missingView(2131363011)
        // optional view, may be absent in some layout variants
        val optionalView: View? = com.bumptech.glide.d_2.x(view, 2131362718)
        val motivationList = com.bumptech.glide.d_2.x(view, 2131363168) as FadingEdgeRecyclerView? ?: missingView(2131363168)
        // The inflated root must be a ConstraintLayout or the cast throws; the motivation
        // transitions run on it.
        val root = view as ConstraintLayout
        val progressView = com.bumptech.glide.d_2.x(view, 2131363283) as CircularProgressView? ?: missingView(2131363283)
        val blackListErrorText = com.bumptech.glide.d_2.x(view, 2131363456) as TextView? ?: missingView(2131363456)
        val priceText = com.bumptech.glide.d_2.x(view, 2131363517) as FontableTextView? ?: missingView(2131363517)

        // The argument order must match the CardListBinding constructor, because the rest of the
        // class reaches views only through this binding's properties.
        binding = CardListBinding(root, k2CoefficientView, anchorView, mapContainer, firstMapButton, secondMapButton,
                thirdMapButton, priceCard, fourthMapButton, fifthMapButton, sixthMapButton, overlayContainer,
                orderStatusContainer, optionalView, motivationList, progressView, blackListErrorText, priceText)
        // All buttons share MapClickListener and are told apart only by the integer passed with
        // this fragment, so each number must stay paired with its button.
        sixthMapButton.setOnClickListener(MapClickListener(this, 7))
        binding.buttonLocation.setOnClickListener(MapClickListener(this, 0))
        binding.buttonTraffic.setOnClickListener(MapClickListener(this, 1))
        binding.buttonZooming.setOnClickListener(MapClickListener(this, 2))
        binding.buttonLayers.setOnClickListener(MapClickListener(this, 3))
        binding.cardPrice.setOnClickListener(MapClickListener(this, 4))
        binding.buttonDialog.setOnClickListener(MapClickListener(this, 5))
        binding.k2Coefficient.setOnClickListener(MapClickListener(this, 6))
        // Lets the order-status container report its size changes back to this fragment through
        // ViewSizeChangedInterface.
        binding.orderStatusContainer.setOnViewSizeChangedInterface(this)

        // Edge padding is 55 dp in pixels, clamped at zero, and it is applied with a clearing
        // update before the map exists.
        val edgePadding: Int = Dimens.dpToPx(55.0f)
        zoomHelper.padding = max(edgePadding, 0)
        zoomHelper.animateZoom(true)
        // Paired with the unregister in onDestroyView, so the registration lasts as long as the
        // view.
        CarMarkers.addCallback(this)

        // The provider is initialized before AppMapView is constructed.
        val mapProvider = MapFactories.getMapProvider(inflater.context)
        mapProvider.initialize(inflater.context)
        val mapContext: Context = inflater.context
        // start from the last known position, falling back to the service region center
        val location = gpsLocationProvider.lastLocation()
        // The chain stops at the first non-null value: a live fix wins, then the saved position,
        // then the stored last-known position, then the region default. The camera then opens at
        // zoom 12.
        val startPosition: LatLngPoint = if (location != null) {
            app.utils.AppUtils.toPoint(location, -1)
        } else {
            SavedPositions.lastPosition() ?: SavedLocationStore.lastKnownPosition() ?: ServiceRegion.TAXI_SPB.center
        }
        val cameraPosition = MapCameraPosition(startPosition, 12.0f)
        // Style and background color may be null and are passed to the map options as they are.
        val mapStyle: Int? = MapFactories.getMapLabelId(inflater.context)
        val backgroundColor: Int? = ThemeColors.colorOrNull(inflater.context, 2131099760)
        if (::mapView.isInitialized) {
            mapView.onDestroy()
        }
        val newMapView = AppMapView(mapContext, MapViewOptions(cameraPosition, mapStyle, backgroundColor))
        mapView = newMapView
        // If the map view already has its final size, the zoom helper gets its width and height
        // now. Otherwise a layout listener bound to this fragment is registered to handle it
        // later.
        if (newMapView.isLaidOut && !newMapView.isLayoutRequested) {
            zoomHelper.viewWidth = newMapView.width
            zoomHelper.viewHeight = newMapView.height
            zoomHelper.animateZoom(true)
        } else {
            newMapView.addOnLayoutChangeListener(ViewLayoutListener(this, 1))
        }
        // Inserted at index 0 with match-parent width and height, so it is drawn beneath the
        // container's other children.
        binding.mapContainer.addView(mapView, 0, ViewGroup.LayoutParams(-1, -1))
        // The map view is created with the saved-state bundle before the asynchronous map request;
        // the ready callback arrives later with code 20.
        mapView.onCreate(bundle)
        mapView.registerGlobalCallback(MapReadyCallback(this, 20)::invoke)
        binding.layoutAnchor.addOnLayoutChangeListener(LayoutChangeListener(this, 1))
        InsetsHelper.applyInsets(binding.root, InsetsCallback(this, 9))
        return binding.root
    }

    /**
     * Only acts when the list is not already gone, so repeated calls start no empty transitions.
     */
    override fun showMotivationView() {
        if (binding.motivationList.visibility != View.GONE) {
            TransitionManagerHelper.beginDelayedTransition(binding.root, null)
            binding.motivationList.visibility = View.GONE
        }
    }

    /**
     * The button tint changes at once, while the traffic change on the map is posted to the map
     * view under the key "syncTrafficState".
     */
    override fun setLayersVisible(enabled: Boolean) {
        binding.buttonTraffic.setColorFilter(if (enabled) activeTrafficColor else inactiveTrafficColor)
        mapView.registerCallback("syncTrafficState", SetTrafficEnabledAction(enabled))
    }

    /**
     * The hidden-state helper is told first, then every registered listener in insertion order.
     */
    override fun onFragmentHidden() {
        hiddenStateHelper.onFragmentHidden()
        for (listener in fragmentHiddenListeners) {
            listener.onFragmentHidden()
        }
    }

    /**
     * Can be called from any thread; the work is handed to runOnUiThread and dropped when there is
     * no activity.
     */
    override fun showRoutes(addresses: List<*>) {
        activity?.runOnUiThread(TaskDispatcher(4, this, addresses))
    }

    /**
     * Shares the address-markers tag with showRoutes: the presenter calls it before drawing a new
     * order's addresses, and it clears the ones shown.
     */
    override fun showAddressMarkers() {
        showRoutes(emptyList<Any>())
    }

    override fun setZoomingEnabled(active: Boolean) {
        binding.buttonLayers.setColorFilter(if (active) activeLayersColor else inactiveLayersColor)
    }

    override fun showLayersButton() {
        binding.buttonLayers.show()
    }

    override fun hideLayersButton() {
        binding.buttonLayers.hide()
    }

    /**
     * currentLayer is written before any check, so it follows the request even when the layer is
     * already shown. Only the first MapFragment child is compared, by tag against layer.name.
     */
    override fun showMarker(layer: MapLayer) {
        currentLayer = layer
        // find currently visible layer
        val openedLayers: MutableList<Fragment> = childFragmentManager.fragments
        val currentLayers: List<MapFragment> = openedLayers.filterIsInstance<MapFragment>()
        if (currentLayers.isNotEmpty() && currentLayers[0].tag == layer.name) {
            AppLog.log(TAG, "show_layer " + layer + ", already shown")
            return
        }

        // layer fragment for the selected layer, none for the others
        val fragment: Fragment? = when (layer.ordinal) {
            1 -> LayerCoefficientsFragment()
            2 -> {
                val type = Bundle()
                type.putString("ARG_TYPE", "TYPE_ORDERS")
                LayerCoefficientsFragment().also { it.arguments = type }
            }
            3 -> LayerPoolOpenOrdersFragment()
            4 -> LayerPoolILSOrdersFragment()
            5 -> LayerLorvoDexFragment()
            6 -> LayerMinimalkasFragment()
            7 -> GasStationsFragment()
            8 -> LayerDriversMapFragment()
            else -> null
        }

        if (fragment == null) {
            // hideAllLayers resets currentLayer to NONE. For example, ordinal 0 first sets
            // currentLayer to that layer and then ends with NONE.
            showLayers()
            return
        }
        val identityHashCode: Int = System.identityHashCode(this)
        AppLog.log(TAG, "show_layer " + layer + " " + identityHashCode)
        val transaction = childFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        // The tag is the layer name, which is what the early "already shown" check compares
        // against.
        transaction.replace(R.id.layers_container, fragment, layer.name)
        transaction.commit()
    }

    /**
     * currentLayer is reset even when no layer is open. If MapFragment children exist, all of them
     * are handled in one transaction, and the log lists their class names.
     */
    override fun showLayers() {
        currentLayer = MapLayer.NONE
        val openedLayers: MutableList<Fragment> = childFragmentManager.fragments
        val currentLayers: List<MapFragment> = openedLayers.filterIsInstance<MapFragment>()
        val layers: List<String> = currentLayers.map { it.javaClass.simpleName }
        val identityHashCode: Int = System.identityHashCode(this)
        AppLog.log(TAG, "hide_all_layers [$layers] $identityHashCode")
        if (currentLayers.isNotEmpty()) {
            val transaction = childFragmentManager.beginTransaction()
            for (layer in currentLayers) {
                transaction.remove(layer)
            }
            transaction.commit()
        }
    }

    /**
     * The camera animation task runs on the UI thread and is skipped when there is no activity.
     */
    override fun setZoom(loc: LatLngPoint, speed: Float) {
        activity?.runOnUiThread(AnimateCameraTask(this, loc, speed))
    }

    override fun showMotivationBlockedError() {
        binding.viewTvMotivationInBlackListError.visibility = View.VISIBLE
    }

    override fun hideMotivationBlockedError() {
        binding.viewTvMotivationInBlackListError.visibility = View.GONE
    }

    /**
     * An existing adapter has its models replaced in place. Otherwise, a new one is built with a
     * horizontal layout manager. With no context and no adapter nothing is bound, yet the list is
     * still made visible below.
     */
    override fun showDrivers(working: List<*>) {
        // Refresh data if the adapter is already bound
        val currentAdapter = binding.motivationList.adapter
        if (currentAdapter != null && currentAdapter is CommissionPlanAdapter) {
            val adapter: CommissionPlanAdapter = currentAdapter
            adapter.items.clear()
            adapter.items.addAll(working.filterNotNull())
            adapter.notifyDataSetChanged()
        } else {
            // if this fragment is detached there is nothing to bind
            val context: Context? = context
            if (context != null) {
                val adapter = CommissionPlanAdapter(context, MapActionLambda(15, this, context))
                adapter.items.clear()
                adapter.items.addAll(working.filterNotNull())
                adapter.notifyDataSetChanged()
                binding.motivationList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                binding.motivationList.adapter = adapter
                // listScroller is attached only when an adapter is first created, so later
                // refreshes keep the same attachment.
                listScroller.attach(binding.motivationList)
            }
        }

        if (binding.motivationList.visibility != View.VISIBLE) {
            TransitionManagerHelper.beginDelayedTransition(binding.root, null)
            binding.motivationList.visibility = View.VISIBLE
        }
    }

    /**
     * EmptyPrice hides the coefficient view, and FilledPrice shows it with its coefficient. Any
     * other state throws, in the way an exhaustive when does.
     */
    override fun showPhoto(state: com.bumptech.glide.d_2) {
        if (state == EmptyPrice) {
            binding.k2Coefficient.visibility = View.GONE
            return
        }
        if (state !is FilledPrice) {
            throw NoWhenBranchMatchedException()
        }
        binding.k2Coefficient.visibility = View.VISIBLE
        binding.k2Coefficient.setCoefficient(state.coefficient)
    }

    /**
     * Two separate thresholds apply, in DistanceCalculator's units. The marker moves when none
     * exists or it is more than 5 away. Zoom state changes only beyond 15 from the stored car
     * position. For example, a point 10 away moves the marker only, while a point 300 away does
     * both and clears, being at least 250.
     */
    override fun moveCameraTo(latLng: LatLngPoint, toAngle: Long) {
        // Update marker
        val currentMarker: ZoomPosition? = carMarker
        val lastDx: Float
        if (currentMarker != null) {
            val prevPosition: LatLngPoint = currentMarker.getPosition()
            lastDx = abs(DistanceCalculator.distance(prevPosition.latitude, prevPosition.longitude, latLng.latitude, latLng.longitude))
        } else {
            lastDx = 0f
        }

        if (currentMarker == null || lastDx > 5.0f) {
            // MarkerUpdater gets the old marker, which may be null, along with the new point, the
            // measured distance and the angle.
            mapView.registerCallback("moveCarMarker", MarkerUpdater(currentMarker, this, latLng, lastDx, toAngle))
        }

        // Calculate updated position, small movements are ignored
        val prevPosition: LatLngPoint? = zoomHelper.center
        val prevDx: Float? = if (prevPosition != null) DistanceCalculator.distance(prevPosition.latitude, prevPosition.longitude, latLng.latitude, latLng.longitude) else null
        // With no stored car position prevDx is null, so the first reported position always
        // reaches the zoom helper.
        if (prevDx != null && prevDx <= 15.0f) {
            return
        }

        AppLog.log("ZoomHelper", "setCarPosition")
        // clear on big changing, or first change
        val clear: Boolean = zoomHelper.center == null || (prevDx != null && prevDx >= 250.0f)
        // The old position is kept as a copy in target before center is
        // replaced.
        zoomHelper.target = zoomHelper.center?.copy()
        zoomHelper.center = latLng
        zoomHelper.carAngle = toAngle
        zoomHelper.animateZoom(clear)
    }

    /**
     * The four tint colors below are resolved in onCreate and stay 0 without a context.
     */
    var iconColorUnused: Int = 0
    var activeTrafficColor: Int = 0
    var inactiveTrafficColor: Int = 0
    var activeLayersColor: Int = 0
    var inactiveLayersColor: Int = 0
    /**
     * Created in onCreateView. onDestroy checks isInitialized before using it, while the other
     * lifecycle and view methods assume it exists.
     */
    lateinit var mapView: AppMapView

    /** The map's top padding in pixels: the toolbar height plus the status bar, set when the map is ready. */
    var mapTopPadding: Int = 0

    /**
     * Both dialogs are dismissed in onDestroyView.
     */
    var leftDialog: MessageDialog? = null
    var rightDialog: MessageDialog? = null
    var pendingCount: Int = 0
    /**
     * onResume uses these two: when both are set, the pending overlay is removed through the
     * renderer and then cleared.
     */
    var mapOverlayManager: MapRenderer? = null
    var pendingOverlay: MapPolygon? = null

    /**
     * Holds the auto-zoom inputs: map size, edge padding, car position and angle, zoom points and
     * mode. Every path here that changes them ends with update, passing true when the inputs
     * changed wholesale.
     */
    val zoomHelper: ZoomController = ZoomController()
    /** The markers of the order's addresses, each labelled on the side of its point that fits. */
    val addressMarkerManager: app.map.RouteMarkerUpdater = app.map.RouteMarkerUpdater()
    val hiddenStateHelper: HiddenStateHelper = HiddenStateHelper()
    override fun disableZoomingTemporarily() {
        AppLog.log("ZoomHelper", "disable")
        zoomHelper.enabled = false
    }

    /**
     * forceZoom is set before enabled, so the helper is already forced when it is switched back
     * on.
     */
    override fun enableZooming() {
        AppLog.log("ZoomHelper", "enable")
        zoomHelper.skipNextAnimation = true
        zoomHelper.enabled = true
    }

    override fun resetZooming() {
        zoomHelper.reset()
    }

    /**
     * The helper is reset before the listeners hear of the change, and only when zooming is being
     * enabled.
     */
    override fun notifyZoomListeners(enabled: Boolean) {
        // first of all notify zoomHelper how to react
        if (enabled) {
            zoomHelper.reset()
        }

        for (listener in zoomListeners) {
            listener.notifyZoomListeners(enabled)
        }
    }

    /**
     * prevList is the helper's own list and is refilled in place, since lists compare by content.
     * update runs only for non-empty points and clears when the list was empty before. For
     * example, [] to [a,b] updates with clear, [a] to [b] updates without it, and [a] to []
     * empties the list but skips update.
     */
    override fun showMarkers(points: List<LatLngPoint>) {
        val prevList = zoomHelper.points
        if (points != prevList) {
            AppLog.log("ZoomHelper", "setZoomPoints")
            val prevEmpty: Boolean = prevList.isEmpty()
            prevList.clear()
            prevList.addAll(points)
            if (points.isNotEmpty()) {
                zoomHelper.animateZoom(prevEmpty)
            }
        }
    }

    /**
     * Compared by identity, so the mode is reapplied only when a different instance arrives,
     * followed by a clearing update.
     */
    override fun showRoute(mode: Route) {
        if (zoomHelper.mode !== mode) {
            zoomHelper.updateMode(mode)
            zoomHelper.animateZoom(true)
        }
    }

    /**
     * A move the driver starts by hand pauses the car following for a while; moves made by code
     * leave it on.
     */
    override fun onCameraMoveStarted(byGesture: Boolean) {
        if (byGesture) {
            zoomHelper.disableTemporarily()
        }
    }

    override fun notifyMapLoaded() {
        for (listener in mapLoadedListeners) {
            listener.notifyMapLoaded()
        }
    }

    var lifecycleObserver: AnimationLifecycleObserver? = null
    /**
     * Without a context the price card is left as it is. The dialog button stays hidden unless the
     * order is completed or a call is available. For example, completed=false and
     * callAvailable=true shows it with the second of the two icons.
     */
    override fun showOrder(settings: SettingsData) {
        val context: Context? = context
        if (context != null) {
            if (settings.priceVisible && settings.price > 0) {
                binding.cardPrice.visibility = View.VISIBLE
                binding.textPrice.text = FormatUtils.formatAmount(context, settings.price)
            } else {
                binding.cardPrice.visibility = View.GONE
            }
        }
        if (!settings.completed && !settings.callAvailable) {
            binding.buttonDialog.visibility = View.GONE
            return
        }
        binding.buttonDialog.visibility = View.VISIBLE
        binding.buttonDialog.setImageResource(if (settings.completed) 2131231158 else 2131231159)
    }

    /**
     * The existence check stops a second queue overlay from being stacked when this is called
     * repeatedly.
     */
    override fun showDriversQueue() {
        val openedOverlays: MutableList<Fragment> = childFragmentManager.fragments
        if (openedOverlays.any { it is MapOverlayDriversQueueFragment }) {
            return
        }
        AppLog.log(TAG, "show_drivers_queue")
        val transaction = childFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.replace(R.id.map_overlay_container, MapOverlayDriversQueueFragment(), null)
        transaction.commit()
    }

    /**
     * Only the first matching overlay is taken; nothing happens when none exists.
     */
    override fun hideDriversQueue() {
        val openedOverlays: MutableList<Fragment> = childFragmentManager.fragments
        val fragment: Fragment? = openedOverlays.firstOrNull { it is MapOverlayDriversQueueFragment }
        if (fragment != null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commit()
        }
    }

    /**
     * The dialog lives in the activity's fragment manager, not among this fragment's children. An
     * existing instance is reused, and otherwise a new one goes into a container of the activity
     * layout. The presenter's layer is pushed in, and the adapter refreshes only when its
     * selection differs.
     */
    override fun showLayersSelector() {
        val mainActivity: MainActivity? = activity as? MainActivity
        if (mainActivity != null) {
            val layer: MapLayer = presenter.currentLayer
            val existing = mainActivity.supportFragmentManager.fragments
                    .firstOrNull { it is SelectLayerFragment } as? SelectLayerFragment
            val fragment: SelectLayerFragment
            if (existing != null) {
                fragment = existing
                val transaction = mainActivity.supportFragmentManager.beginTransaction()
                transaction.setReorderingAllowed(true)
                transaction.show(fragment)
                transaction.commitAllowingStateLoss()
            } else {
                fragment = SelectLayerFragment()
                val transaction = mainActivity.supportFragmentManager.beginTransaction()
                transaction.setReorderingAllowed(true)
                transaction.add(2131363009, fragment, null)
                transaction.commitAllowingStateLoss()
            }
            // mark the current layer in the menu
            if (fragment.layer != layer) {
                fragment.layer = layer
                val adapter = fragment.layersAdapter
                if (adapter != null && adapter.initialTab != layer) {
                    adapter.initialTab = layer
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * A second status overlay is never created. After the transaction, a toggle with true runs on
     * the UI thread and the activity refreshes its overlays.
     */
    override fun showOrderStatuses() {
        val openedOverlays: MutableList<Fragment> = childFragmentManager.fragments
        if (openedOverlays.any { it is OrderStatusFragment }) {
            return
        }
        val transaction = childFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.replace(R.id.order_status_container, OrderStatusFragment(), null)
        transaction.commitAllowingStateLoss()
        activity?.runOnUiThread(OrderStatusToggle(1, this, true))

        // update activity's overlays
        (activity as? MainActivity)?.refreshOverlays()
    }

    /**
     * Mirrors showOrderStatuses with a false toggle, and does nothing when no status fragment is
     * open.
     */
    override fun hideOrderStatuses() {
        val openedOverlays: MutableList<Fragment> = childFragmentManager.fragments
        val fragment: Fragment? = openedOverlays.firstOrNull { it is OrderStatusFragment }
        if (fragment != null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.remove(fragment)
            transaction.commitAllowingStateLoss()
            activity?.runOnUiThread(OrderStatusToggle(1, this, false))

            // update activity's overlays
            (activity as? MainActivity)?.refreshOverlays()
        }
    }

    /**
     * Posts map task code 1 to the UI thread and drops it when there is no activity.
     */
    override fun updateMapState() {
        activity?.runOnUiThread(MapTaskRunnable(this, 1))
    }

    /**
     * The saved position starts at -1 until the list is attached and scrolled.
     */
    val listScroller: PositionSaver = PositionSaver().also { it.selectedPosition = -1 }

    /**
     * Null means no car marker yet, which moveCameraTo treats as a forced marker move.
     */
    var carMarker: ZoomPosition? = null

    /**
     * A car marker opens its link, and a cluster is consumed with no further action. Any other
     * marker goes to the listeners until one returns true. The click is always reported as
     * handled.
     */
    override fun onMarkerClick(marker: ZoomPosition): Boolean {
        val data: Any? = marker.sessionToken
        if (data is CarMarkerInfo) {
            val context: Context = requireContext()
            LayerHelper.openLink(context, data.link)
            return true
        }
        if (data !is CarClusterInfo) {
            for (listener in markerClickListeners) {
                if (listener.onMarkerClick(marker)) break
            }
        }
        return true
    }

    val markerClickListeners: ArrayList<PolylineListener> = ArrayList<PolylineListener>()

    val fragmentHiddenListeners: ArrayList<FragmentHiddenListener> = ArrayList<FragmentHiddenListener>()

    val mapLoadedListeners: ArrayList<MapLoadedListener> = ArrayList<MapLoadedListener>()

    val zoomListeners: ArrayList<ZoomListener> = ArrayList<ZoomListener>()

    /** The layers told of taps on the map, like the marker click listeners above. */
    val mapClickListeners: ArrayList<MapTapListener> = ArrayList<MapTapListener>()

    /** A tap on the map goes to every registered listener, in the order they were added. */
    override fun onMapClick(point: LatLngPoint) {
        for (listener in mapClickListeners) {
            listener.onMapClick(point)
        }
    }

    /**
     * Each collector job is cancelled before it is replaced, so repeated visible calls leave one
     * collector per source. A refresh job with a 30-second duration starts only when the previous
     * one is inactive and auto-refresh is enabled.
     */
    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "MainMapFragment")
        mapVisible = true
        mapView.onResume()
        val mapPresenter: MapPresenter = presenter
        ObserverSingleton.instance.register(mapPresenter)
        mapPresenter.newMotivationHelper.register(mapPresenter)
        mapPresenter.showMotivationItems(mapPresenter.newMotivationHelper.motivationState)
        mapPresenter.handler.post(PresenterTask(mapPresenter, 0))
        mapPresenter.isMapVisible = true

        // resubscribe the presenter to its data sources
        mapPresenter.workStatusJob?.cancel(null)
        mapPresenter.workStatusJob = FlowLauncher.launchIn(
                CoroutineCollector(WorkStatusManager.workStatuses, mapPresenter::onWorkStatusChanged, 5),
                mapPresenter.presenterScope)
        mapPresenter.driversQueueJob?.cancel(null)
        mapPresenter.driversQueueJob = FlowLauncher.launchIn(
                CoroutineCollector(ActiveProfileResolver.stateFlow, mapPresenter::onDriversQueueStateChanged, 5),
                mapPresenter.presenterScope)
        mapPresenter.driverLocationJob?.cancel(null)
        mapPresenter.driverLocationJob = FlowLauncher.launchIn(
                CoroutineCollector(mapPresenter.gpsLocationProvider.locations, mapPresenter::onDriverLocationChanged, 5),
                mapPresenter.presenterScope)
        mapPresenter.apSettingsJob?.cancel(null)
        mapPresenter.apSettingsJob = FlowLauncher.launchIn(
                CoroutineCollector(mapPresenter.apSettingsHolder.settingsFlow, mapPresenter::onApSettingsChanged, 5),
                mapPresenter.presenterScope)
        if (PeriodicTask.isInactive(mapPresenter.refreshJob) && mapPresenter.pultSettings.settingsOrDefault.showK2OnMap) {
            mapPresenter.refreshJob = PeriodicTask.launch(mapPresenter.presenterScope,
                    PresenterCoroutine(mapPresenter, null, 19), 30.toDuration(DurationUnit.SECONDS))
        }
        AppLog.log(TAG, "onFragmentVisible")
    }

    /**
     * Undoes onFragmentVisible except for refreshJob, which is left alone; the isInactive check
     * decides on the next visible call whether a new one starts.
     */
    override fun onSetupViews() {
        mapVisible = false
        mapView.onPause()
        val mapPresenter: MapPresenter = presenter
        ObserverSingleton.instance.unregister(mapPresenter)
        mapPresenter.newMotivationHelper.unregister(mapPresenter)
        mapPresenter.workStatusJob?.cancel(null)
        mapPresenter.driversQueueJob?.cancel(null)
        mapPresenter.driverLocationJob?.cancel(null)
        mapPresenter.apSettingsJob?.cancel(null)
        mapPresenter.isMapVisible = false
        mapPresenter.onMapHidden()
    }

    /**
     * Forwards the low-memory signal to the map view after the base class handles it.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * In dev mode a loaded coefficient list with more than 2 entries is posted to the map, and the
     * method returns. For example, a list of 2 posts nothing. Either way, a pending overlay is
     * removed first.
     */
    override fun onResume() {
        super.onResume()
        AppLog.log(TAG, "onResume " + System.identityHashCode(this))
        // fails early if the presenter has not been injected
        presenter
        val devModeOn: Boolean = if (DevelopBuildConfig.isDevMode()) DevelopBuildConfig.enabled else false
        if (devModeOn) {
            pendingOverlay?.also {
                mapOverlayManager?.drawCircleOverlay(it)
                pendingOverlay = null
            }

            val coefficients: List<*>? = DevelopOverlayUtils.loadCoefficients()
            if (coefficients != null && coefficients.size > 2) {
                mapView.registerCallback("syncDevCoefficients", MapActionLambda(14, this, coefficients)::invoke)
                return
            }
        } else {
            pendingOverlay?.also {
                mapOverlayManager?.drawCircleOverlay(it)
                pendingOverlay = null
            }
        }
    }

    override fun onPause() {
        super.onPause()
        AppLog.log(TAG, "onPause " + System.identityHashCode(this))
        // fails early if the presenter has not been injected
        presenter
    }

    /**
     * The map view's start and stop follow the fragment's onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        AppLog.log(TAG, "onStart " + System.identityHashCode(this))
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        AppLog.log(TAG, "onStop " + System.identityHashCode(this))
        mapView.onStop()
    }

    /**
     * Unregisters from the car-marker registry that onCreateView joined and dismisses any open
     * dialog.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        CarMarkers.removeCallback(this)
        leftDialog?.dismiss()
        rightDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::mapView.isInitialized) {
            mapView.onDestroy()
        }
    }

    /**
     * Companion fields are shared by every instance of this fragment.
     */
    companion object {
        private const val TAG: String = "MapFragment"

        /**
         * Written by showMarker and hideAllLayers; it is not tied to any one fragment instance.
         */
        @JvmField
        var currentLayer: MapLayer = MapLayer.NONE

        /**
         * Set true in onFragmentVisible and false in onFragmentInvisible.
         */
        @JvmField
        var mapVisible: Boolean = false
    }
}
