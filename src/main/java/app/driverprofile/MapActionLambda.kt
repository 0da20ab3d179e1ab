/*
 * Runs one of many screen and map actions through a single Function1, picked by the integer kind
 * fixed at construction. owner and extra hold the captured objects, p1 holds the runtime argument,
 * and each branch casts them to the types it needs. Most branches receive a MapRenderer once the
 * map is ready and draw markers, polygons, clustered layers or camera moves for one screen.
 * Controllers, overlays and markers they create are written back into fields of the owning
 * fragment, activity, binder or dialog, so later calls reuse or update them. Kinds 17, 18 and 20
 * return a computed value; every other branch returns Unit.
 */
package app.driverprofile

import feature.toggle.FeatureToggleDefaults
import feature.toggle.FeatureToggleHolder

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.address2.AddressEntity as AddressPoint
import app.anchors.MarkerAnchor
import app.barriers.Barrier as BarrierItem
import app.barriers.BarriersViewState
import app.barriers.ConnectionErrorState
import app.barriers.EmptyState
import app.barriers.HiddenState
import app.barriers.ScreenStatus
import app.order2.BookingRepository
import app.callbacks.FunctionRefAdapter
import app.callbacks.MapBoundsFunction
import app.callbacks.OrderListFragment as MapHost
import utils.MiscUtils
import colors.ColorResolver
import app.coroutines.SuspendingTaskLambda
import app.dgiscamera.CameraPositions
import app.driverprofile.DriverProfileFragment as PhoneChangeController
import app.callbacks2.DgisMapController
import app.dgismap.DgisCircle
import app.dgismap.DgisMarker
import app.dgismap.DgisPolygon
import app.dialogs.MessageAction
import app.startup.AndroidUtils as Dimensions
import app.coroutines.CoroutineLauncher
import app.dispatch.SwitchDispatcher as PriceTextFormatter
import app.geo.DistanceCalculator
import app.geometry.LatLngHelper
import app.threading.HandlerHolder
import app.geo2.LatLngPoint
import app.layers.DisplayMode
import app.location4.LocationTracker
import app.map.cluster.ClusterIconRenderer
import app.mapanimation.CameraAnimations
import app.callbacks2.DgisMapController as DgisMapClickHandler
import app.maps.LatLngBoundsBuilder
import app.maps.MapMarkerOptions as MarkerOptions2
import app.maps.NewLatLng
import app.maps.NewLatLngBoundsWithSize
import app.maps.MapPolygonOptions as PolygonOptions2
import app.maps.render.MapRenderer
import app.util4.AppHelpers
import app.util4.NotificationHelper
import app.util4.FormatUtils
import app.util4.OrderBinder
import app.util4.PriceFormatter2
import app.firebase.media.BarrierMarkerTag
import app.firebase.media.EmptySessionCallback
import app.message.MessageModel
import app.ui.picker.MessageType
import app.state2.ApiResponse
import app.parking.data.ParkingZone
import app.parking.data.ScheduleRule
import app.resources.ResourceColors
import app.order3.RideSummary
import route.BoardConfig
import route.LabelMode
import route.ZonePolygon
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import app.settings.AppSettings
import java.lang.Runnable
import app.text.StringFormatter
import app.tiles.HexPolygonLayer as DgisLabeledTileProvider
import app.tiles.StaggeredItemTracker as DgisPolygonTileProvider
import app.tiles.LabeledTileProvider
import app.tiles.PolygonTileProvider
import time.TimeOfDay
import app.utils.AppUtils
import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import okhttp3.internal.cache.DiskLruCache
import app.okhttpcache.EditorFaultHook
import ru.alneria.sdk.map.Circle
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.Marker
import ru.alneria.sdk.map.Polygon
import ru.alneria.sdk.map.Polyline
import ru.alneria.sdk.map.RenderedObjectInfo
import ru.alneria.sdk.map.ScreenPoint
import ru.seltetia.android.pult.mvp.presenter.layers.LayerCoefficientsPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerDriversMapPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerMinimalkasPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolILSOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolOpenOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerLorvoDexPresenter
import ru.seltetia.android.pult.ui.activity.NewMotivationActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.fragment.layers.LayerCoefficientsFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerDriversMapFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolILSOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolOpenOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerLorvoDexFragment
import ru.seltetia.android.pult.ui.screens.barriers.BarriersActivity
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment
import ru.seltetia.android.pult.ui.screens.search.FindAddressOnMapActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import java.io.IOException

/**
 * Shared one-argument callback; [kind] selects which action runs with [owner] and [extra].
 */
class MapActionLambda(@JvmField val kind: Int,
                      @JvmField val owner: Any?,
                      @JvmField val extra: Any?) : Function1<Any?, Any?> {
    /**
     * Each branch casts owner, extra and p1 to its own types, so a kind given arguments of the
     * wrong types fails with ClassCastException at the cast. Kinds 0 to 25 return from inside the
     * when; any other value skips it and reaches the pool-order dialog code after it.
     */
    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val receiver = owner as PhoneChangeController
                val currentValue = extra as String
                val newPhone = p1 as String
                val job = receiver.job
                // A launch happens only when there is no stored job or the previous one is no
                // longer active. Repeated calls while a request is running are dropped rather than
                // queued, and the new job replaces the stored one.
                if (job == null || !job.isActive) {
                    receiver.job = CoroutineLauncher.launch(
                        receiver.scope,
                        block = SuspendingTaskLambda(receiver, newPhone, currentValue, null, 1)
                    )
                }
                return Unit
            }
            1 -> {
                val receiver = owner as LayerCoefficientsFragment
                val context: Context = extra as FragmentActivity
                val googleMap = p1 as MapRenderer
                // The tile layer is built once per fragment. Later calls go straight to adding it,
                // which lets the retry path below reuse the same object.
                if (receiver.coefficientsLayer == null) {
                    val priceFormatter = PriceTextFormatter(16)
                    // Exactly TYPE_COEFFICIENTS gives COEFFICIENTS and any other value gives
                    // ORDERS. The label mode then mirrors the display mode one to one.
                    val type: DisplayMode = if (LayerCoefficientsPresenter.layerType == "TYPE_COEFFICIENTS") {
                        DisplayMode.COEFFICIENTS
                    } else {
                        DisplayMode.ORDERS
                    }
                    val mode = when (type) {
                        DisplayMode.COEFFICIENTS -> LabelMode.COEFFICIENTS
                        DisplayMode.ORDERS -> LabelMode.ORDERS
                    }
                    // Both flags feed BoardConfig. The decrease flag is inverted before it is
                    // passed, so its default of false reaches the config as true.
                    val allowSaveCoefficient = receiver.pultSettings.getSettingsOrDefault().hideValuesInHexos
                    val allowShowDecreaseCoefficient = AppSettings.getBoolean(
                        "SETTINGS_ALLOW_SHOW_DECREASE_COEFFICIENT", false
                    )

                    val customStyleContext = receiver.pultSettings.getSettingsOrDefault().mapTilesUrl
                    // A non-empty custom tile URL forces black label text. An empty one takes the
                    // color from ColorResolver.
                    val coefficientTextColor: Int = if (customStyleContext.isNotEmpty()) {
                        Color.BLACK
                    } else {
                        ColorResolver.resolve(context, 2131099755)
                    }

                    val config = BoardConfig(
                        mode,
                        allowSaveCoefficient,
                        !allowShowDecreaseCoefficient,
                        coefficientTextColor,
                        ColorResolver.resolve(context, 2131099796),
                        ColorResolver.resolve(context, 2131099797),
                        ColorResolver.resolve(context, 2131099794),
                        ColorResolver.resolve(context, 2131099795),
                        ColorResolver.resolve(context, 2131100720),
                        ColorResolver.resolve(context, 2131100742),
                        ColorResolver.resolve(context, 2131099979),
                        ColorResolver.resolve(context, 2131099980),
                        ColorResolver.resolve(context, 2131099977),
                        ColorResolver.resolve(context, 2131099978),
                        ColorResolver.resolve(context, 2131100650),
                        ColorResolver.resolve(context, 2131100651),
                        ColorResolver.resolve(context, 2131100652),
                        ColorResolver.resolve(context, 2131100653)
                    )
                    // The map provider flag is read from the feature toggle once and then cached
                    val cachedDgis = AppUtils.storedFlag
                    val useDgis: Boolean
                    // storedFlag is shared through AppUtils by this branch and the minimalkas
                    // branch, so whichever resolves it first fixes the provider for both. The cast
                    // of the application context to FeatureToggleHolder throws if the application
                    // does not implement it.
                    if (cachedDgis != null) {
                        useDgis = cachedDgis
                    } else {
                        val featureToggle = (context.applicationContext as FeatureToggleHolder).featureToggle
                        val enabled = featureToggle.resolve(FeatureToggleDefaults.dgisMapEnabled) as Boolean
                        useDgis = enabled
                        AppUtils.storedFlag = enabled
                    }
                    // Each variant is built only if nativeMap really is that SDK's map type. On a
                    // mismatch the layer stays null, the else-branch below schedules a retry, and
                    // this creation block runs again on the next call.
                    receiver.coefficientsLayer = if (useDgis) {
                        (googleMap.nativeMap as? Map)?.let { DgisLabeledTileProvider(it, priceFormatter, config) }
                    } else {
                        (googleMap.nativeMap as? GoogleMap)?.let { LabeledTileProvider(it, priceFormatter, config) }
                    }
                }
                val localReference = receiver.coefficientsLayer
                // addOverlay returning false means the layer could not be attached yet. In that
                // case, or with no layer, a message with what 0 is posted to retryHandler after
                // 250 ms. Nothing is posted when retryHandler is null.
                if (localReference != null && localReference.addOverlay()) {
                    val presenter = receiver.presenter
                    // The list is refreshed before updateView, so the view is given the data just
                    // loaded for the current layer type.
                    presenter.updateCoefficientList()
                    // The stored coefficients (or order counts) are pushed to the view for the
                    // current layer type.
                    presenter.updateView()
                } else {
                    receiver.retryHandler?.sendEmptyMessageDelayed(0, 250L)
                }
                return Unit
            }
            2 -> {
                val receiver = owner as LayerDriversMapFragment
                val view = extra as View
                val googleMap = p1 as MapRenderer
                // The new controller is stored on the fragment and given a cluster renderer in
                // mode 0. The order layers further down pass mode 1.
                val context = view.context
                // mapController is stored before the renderer is set, so the safe calls below find
                // it.
                googleMap.createMapView(context).also { receiver.mapController = it }
                    .setClusterRenderer(ClusterIconRenderer(context, googleMap, 0))
                // Both click listeners reach the presenter through FunctionRefAdapter, which names
                // the target method and its JVM signature. The final integer differs for every
                // binding in this file; here it is 1 for items and 2 for clusters.
                receiver.mapController?.setClusterItemClickListener(
                    FunctionRefAdapter(
                        1, receiver.presenter,
                        LayerDriversMapPresenter::class.java,
                        "onClusterItemClick",
                        "onClusterItemClick(Lru/seltetia/android/pult/entity/cluster/DriverMapClusterItem;)Z",
                        0, 1
                    )
                )
                receiver.mapController?.setClusterClickListener(
                    FunctionRefAdapter(
                        1, receiver.presenter,
                        LayerDriversMapPresenter::class.java,
                        "onClusterClick",
                        "onClusterClick(Ltgf/map/base/model/MapCluster;)Z",
                        0, 2
                    )
                )
                return Unit
            }
            3 -> {
                val receiver: MapHost = owner as LayerDriversMapFragment
                val driverList = extra as List<LatLngPoint>
                val googleMap = p1 as MapRenderer
                // Fitting the camera to the drivers is deferred through whenMapSized, so the
                // bounds are applied once the map has a size. The trailing 0 distinguishes this
                // call from the pool-order layers, which pass 1 and 2.
                receiver.whenMapSized(MapBoundsFunction(googleMap, driverList, receiver, 0))
                return Unit
            }
            4 -> {
                val receiver = owner as LayerMinimalkasFragment
                val context: Context = extra as FragmentActivity
                val googleMap = p1 as MapRenderer
                // The overlay is created lazily and cached like the coefficients layer, using four
                // colors read from the fragment.
                if (receiver.overlay == null) {
                    val textColor = receiver.textColor
                    val messageColor = receiver.hintColor
                    val textSubColor = receiver.secondaryColor
                    val textShadowColor = receiver.mutedColor
                    // The map provider flag is read from the feature toggle once and then cached
                    val cachedDgis = AppUtils.storedFlag
                    val useDgis: Boolean
                    if (cachedDgis != null) {
                        useDgis = cachedDgis
                    } else {
                        val featureToggle = (context.applicationContext as FeatureToggleHolder).featureToggle
                        val enabled = featureToggle.resolve(FeatureToggleDefaults.dgisMapEnabled) as Boolean
                        useDgis = enabled
                        AppUtils.storedFlag = enabled
                    }
                    // The DGIS provider is built from the renderer itself without a type check.
                    // The Google provider needs nativeMap to be a GoogleMap and is null otherwise.
                    receiver.overlay = if (useDgis) {
                        DgisPolygonTileProvider(googleMap, textColor, messageColor, textSubColor, textShadowColor)
                    } else {
                        (googleMap.nativeMap as? GoogleMap)?.let {
                            PolygonTileProvider(context, it, textColor, messageColor, textSubColor, textShadowColor)
                        }
                    }
                }
                val overlay = receiver.overlay
                // Unlike the coefficients branch, success triggers no presenter update here. A
                // null overlay or a failed addOverlay posts a retry after 250 ms, and nothing is
                // posted when handler is null.
                if (overlay == null || !overlay.addOverlay()) {
                    receiver.handler?.sendEmptyMessageDelayed(0, 250L)
                }
                return Unit
            }
            5 -> {
                val receiver = owner as List<ParkingZone>
                val fragment = extra as LayerMinimalkasFragment
                val googleMap = p1 as MapRenderer
                // Zoom is read once, before the loop, and compared with fragment.defaultZoom for
                // every zone, so all markers from one call share the same z-index.
                val scale = googleMap.getProjection().zoom
                val polylines = ArrayList<ZonePolygon>()
                for (zone in receiver) {
                    val activity = fragment.requireContext()
                    // The parsed border color is reused for the dividers and for the text of
                    // dimmed rules.
                    val borderColor = Color.parseColor("#AAffffff")

                    val viewInflater = LayoutInflater.from(activity)
                    // A fresh card is inflated for every zone without a parent and is not attached
                    // here. It is only measured, laid out and drawn into a bitmap further down.
                    val view = viewInflater.inflate(2131558784, null, false)

                    val cardView = view as? CardView
                    // The card background depends only on whether the zone is enabled.
                    cardView?.setCardBackgroundColor(
                        ResourceColors.getColor(activity.resources, if (zone.enabled) 2131100470 else 2131100468)
                    )

                    val scheduleContainer = view?.findViewById<LinearLayout>(2131363148)

                    val schedule = zone.schedule
                    val address = zone.area
                    // Each schedule rule becomes one item view, appended to the container in
                    // schedule order.
                    for (index in schedule.indices) {
                        val currentRule = schedule[index]
                        val scheduleItemView = viewInflater.inflate(2131558785, null, false)
                        val price_view = scheduleItemView?.findViewById<FontableTextView>(2131363446)
                        val time_interval_view = scheduleItemView?.findViewById<FontableTextView>(2131363448)
                        val tariff_rate = scheduleItemView?.findViewById<FontableTextView>(2131363444)
                        val pay_icon = scheduleItemView?.findViewById<ImageView>(2131363447)
                        val card_icon = scheduleItemView?.findViewById<ImageView>(2131363445)

                        // maxStay is formatted as a price without the currency symbol.
                        price_view?.text = PriceFormatter2(currentRule.maxStay).run {
                            withSymbol = false
                            format()
                        }

                        time_interval_view?.text =
                            if (currentRule == null) {
                                ""
                            } else {
                                // A rule spanning 0 to 2400 shows the whole-day string. An active
                                // rule shows a string built from its formatted end time. Any other
                                // rule shows the formatted start and end times joined by " - ".
                                if (currentRule.startTime == 0 && currentRule.endTime == 2400) {
                                    activity.getString(2131951802)
                                } else {
                                    if (currentRule.active) {
                                        activity.getString(
                                            2131953569,
                                            TimeOfDay(currentRule.endTime).getFormatTime()
                                        )
                                    } else {
                                        StringFormatter.concat(
                                            TimeOfDay(currentRule.startTime).getFormatTime(),
                                            " - ",
                                            TimeOfDay(currentRule.endTime).getFormatTime()
                                        )
                                    }
                                }
                            }

                        // The tariff view keeps its inflated visibility unless rate is positive; a
                        // rate of 3 shows "> 3". The pay and card icons are made visible the same
                        // way, by their flags.
                        if (currentRule.rate > 0) {
                            tariff_rate?.visibility = View.VISIBLE
                            tariff_rate?.text = "> ${currentRule.rate}"
                        }
                        if (currentRule.paid) pay_icon?.visibility = View.VISIBLE
                        if (currentRule.free) card_icon?.visibility = View.VISIBLE

                        // A rule is dimmed when its zone is enabled but the rule itself is not
                        // active; in a disabled zone every rule keeps white. Dimmed rules use the
                        // border color, and their card icon also gets alpha 0.7.
                        val isCurrentRuleIgnored = zone.enabled && !currentRule.active
                        val scheduleItemColor = if (isCurrentRuleIgnored) borderColor else Color.WHITE

                        tariff_rate?.setDrawableTint(scheduleItemColor)
                        tariff_rate?.setTextColor(scheduleItemColor)
                        price_view?.setTextColor(scheduleItemColor)
                        time_interval_view?.setTextColor(scheduleItemColor)
                        card_icon?.setColorFilter(scheduleItemColor)
                        card_icon?.alpha = if (isCurrentRuleIgnored) 0.7f else 1.0f

                        // Dividers go before every item except the first, so n rules give n-1
                        // dividers. The width is 1 dp rounded to pixels: density 2.75 gives 3.25,
                        // truncated to 3 px.
                        if (index > 0) {
                            val divider = View(activity)
                            val dividerWidth = (1 * activity.resources.displayMetrics.density + 0.5f).toInt()
                            val dividerParams =
                                LinearLayout.LayoutParams(
                                    dividerWidth,
                                    LinearLayout.LayoutParams.MATCH_PARENT
                                )
                            divider.layoutParams = dividerParams
                            divider.setBackgroundColor(borderColor)
                            scheduleContainer?.addView(divider)
                        }

                        scheduleContainer?.addView(scheduleItemView)
                    }

                    // UNSPECIFIED specs let the card take its natural size, and that size fixes
                    // the bitmap dimensions. A card measuring zero in width or height would make
                    // createBitmap throw.
                    view!!.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                    val bitmap = Bitmap.createBitmap(
                        view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    view.draw(canvas)

                    if (bitmap != null) {
                        // The marker sits on the zone center when one is set, otherwise on the
                        // first area point, so area must then be non-empty.
                        val currentCenter = zone.center ?: address[0]

                        // The card is centered on its point. zIndex becomes 1 only when the zoom
                        // read before the loop is above defaultZoom, otherwise 0.
                        val icon = MarkerOptions2(
                            icon = bitmap,
                            position = currentCenter,
                            anchor = MarkerAnchor(0.5f, 0.5f),
                            zIndex = if (scale > fragment.defaultZoom) 1 else 0
                        )

                        val cacheMarker = googleMap.createMarker(icon)
                        cacheMarker.attachSession(EmptySessionCallback())
                        // Created markers are collected in fragment.listeners, so the fragment
                        // keeps hold of them after this call returns.
                        fragment.listeners.add(cacheMarker)
                    }

                    // Every zone adds a polygon of its area flagged with its enabled state, in the
                    // same order as the input list.
                    val polyline = ZonePolygon(address, zone.enabled)
                    polylines.add(polyline)
                }
                // All polygons are handed over in one call after the loop. If the fragment's
                // overlay has not been created yet, nothing is set.
                fragment.overlay?.setPolygons(polylines)
                return Unit
            }
            6 -> {
                val receiver = owner as LayerPoolILSOrdersFragment
                val view = extra as View
                val googleMap = p1 as MapRenderer
                val context = view.context
                // Same controller setup as the drivers layer, stored in mapLayer, with cluster
                // mode 1 and adapter ids 3 and 4.
                googleMap.createMapView(context).also { receiver.mapLayer = it }
                    .setClusterRenderer(ClusterIconRenderer(context, googleMap, 1))
                receiver.mapLayer?.setClusterItemClickListener(
                    FunctionRefAdapter(
                        1, receiver.presenter,
                        LayerPoolILSOrdersPresenter::class.java,
                        "onClusterItemClick",
                        "onClusterItemClick(Lru/seltetia/android/pult/entity/cluster/OrderClusterItem;)Z",
                        0, 3
                    )
                )
                receiver.mapLayer?.setClusterClickListener(
                    FunctionRefAdapter(
                        1, receiver.presenter,
                        LayerPoolILSOrdersPresenter::class.java,
                        "onClusterClick",
                        "onClusterClick(Ltgf/map/base/model/MapCluster;)Z",
                        0, 4
                    )
                )
                return Unit
            }
            7 -> {
                val receiver: MapHost = owner as LayerPoolILSOrdersFragment
                val orderList = extra as List<LatLngPoint>
                val googleMap = p1 as MapRenderer
                // Deferred camera fit over the ILS order points. The trailing 1 distinguishes this
                // call from the drivers (0) and open-orders (2) calls.
                receiver.whenMapSized(MapBoundsFunction(googleMap, orderList, receiver, 1))
                return Unit
            }
            8 -> {
                val receiver = owner as LayerPoolOpenOrdersFragment
                val view = extra as View
                val googleMap = p1 as MapRenderer
                val context = view.context
                // Same controller setup for open orders, stored in mapController, with cluster
                // mode 1 and adapter ids 6 and 7.
                googleMap.createMapView(context).also { receiver.mapController = it }
                    .setClusterRenderer(ClusterIconRenderer(context, googleMap, 1))
                receiver.mapController?.setClusterItemClickListener(
                    FunctionRefAdapter(
                        1, receiver.presenter,
                        LayerPoolOpenOrdersPresenter::class.java,
                        "onClusterItemClick",
                        "onClusterItemClick(Lru/seltetia/android/pult/entity/cluster/OrderClusterItem;)Z",
                        0, 6
                    )
                )
                receiver.mapController?.setClusterClickListener(
                    FunctionRefAdapter(
                        1, receiver.presenter,
                        LayerPoolOpenOrdersPresenter::class.java,
                        "onClusterClick",
                        "onClusterClick(Ltgf/map/base/model/MapCluster;)Z",
                        0, 7
                    )
                )
                return Unit
            }
            9 -> {
                val receiver: MapHost = owner as LayerPoolOpenOrdersFragment
                val orderList = extra as List<LatLngPoint>
                val googleMap = p1 as MapRenderer
                // Deferred camera fit over the open-order points, using the selector 2.
                receiver.whenMapSized(MapBoundsFunction(googleMap, orderList, receiver, 2))
                return Unit
            }
            10 -> {
                val receiver = owner as LayerLorvoDexFragment
                val view = extra as View
                val googleMap = p1 as MapRenderer
                val context = view.context
                // Same controller setup for this layer, stored in mapController, with cluster mode
                // 1 and adapter ids 8 and 9.
                googleMap.createMapView(context).also { receiver.mapController = it }
                    .setClusterRenderer(ClusterIconRenderer(context, googleMap, 1))
                receiver.mapController?.setClusterItemClickListener(
                    FunctionRefAdapter(
                        1, receiver.presenter,
                        LayerLorvoDexPresenter::class.java,
                        "onClusterItemClick",
                        "onClusterItemClick(Lru/seltetia/android/pult/entity/cluster/OrderClusterItem;)Z",
                        0, 8
                    )
                )
                receiver.mapController?.setClusterClickListener(
                    FunctionRefAdapter(
                        1, receiver.presenter,
                        LayerLorvoDexPresenter::class.java,
                        "onClusterClick",
                        "onClusterClick(Ltgf/map/base/model/MapCluster;)Z",
                        0, 9
                    )
                )
                return Unit
            }
            11 -> {
                val receiver = owner as LayerLorvoDexFragment
                val orderList = extra as List<LatLngPoint>
                val googleMap = p1 as MapRenderer
                // This layer uses a different MapBoundsFunction constructor, with the fragment
                // first, the renderer last and no trailing selector.
                receiver.whenMapSized(MapBoundsFunction(receiver, orderList, googleMap))
                return Unit
            }
            12 -> {
                val receiver = owner as BarriersActivity
                val viewState = extra as BarriersViewState
                val googleMap = p1 as MapRenderer
                // The padding is in dp and is converted with dpToPx only when the camera update is
                // built.
                val CAMERA_BOUNDS_PADDING = 40.0f
                val markerScale = 1.0f
                // shownBarriers holds the last drawn barrier list and barrierMarkers the markers
                // made for it. Both live on the activity between calls and are compared and
                // replaced below.
                val binding = receiver.binding
                val drawnMarkers = receiver.shownBarriers
                val barrierOverlays = receiver.barrierMarkers
                binding.noLocationError.visibility = if (viewState.showNoLocation) View.VISIBLE else View.GONE
                val barrierList = viewState.barriers
                val driverLoc = viewState.location
                val state = viewState.footer
                val barrierInfoShow = state is BarrierItem
                // The footer state picks the layout. A BarrierItem shows its details;
                // ConnectionErrorState or EmptyState shows the message box; HiddenState hides the
                // footer; ScreenStatus shows only progress. Any other state throws
                // NoWhenBranchMatchedException.
                if (barrierInfoShow) {
                    binding.viewFooter.visibility = View.VISIBLE
                    binding.footerProgress.visibility = View.GONE
                    binding.messageBox.hide()
                    binding.footerContent.visibility = View.VISIBLE
                    val barrier = state as BarrierItem
                    val distanceMeter = barrier.distanceMeters
                    // The title is the string from getString, a space and the barrier number.
                    binding.barrierNumber.text = receiver.getString(2131951894) + " " + barrier.number
                    binding.barrierName.text = barrier.name
                    // A null distance hides the distance line. Otherwise the value is converted
                    // with toInt before FormatUtils formats it.
                    if (distanceMeter != null) {
                        binding.barrierDistance.visibility = View.VISIBLE
                        binding.barrierDistance.text = FormatUtils.formatDistance(receiver, distanceMeter.toInt())
                    } else {
                        binding.barrierDistance.visibility = View.GONE
                    }
                } else if (state != ConnectionErrorState && state != EmptyState) {
                    if (state == HiddenState) {
                        binding.viewFooter.visibility = View.GONE
                    } else {
                        if (state != ScreenStatus) {
                            throw NoWhenBranchMatchedException()
                        }
                        binding.viewFooter.visibility = View.VISIBLE
                        binding.footerProgress.visibility = View.VISIBLE
                        binding.messageBox.hide()
                        binding.footerContent.visibility = View.GONE
                    }
                } else {
                    binding.viewFooter.visibility = View.VISIBLE
                    binding.footerProgress.visibility = View.GONE
                    if (state is ConnectionErrorState) {
                        binding.messageBox.show(MessageType.CONNECTION_ERROR)
                    } else {
                        binding.messageBox.show(MessageType.EMPTY)
                    }
                    binding.footerContent.visibility = View.GONE
                }
                // The action button's loading state follows viewState.loading, whatever the footer
                // shows.
                if (viewState.loading) {
                    binding.actionButton.showLoading()
                } else {
                    binding.actionButton.hideLoading()
                }
                if (driverLoc != null) {
                    val driverAvailableMarker = receiver.locationMarker
                    // The location marker is touched only when it is missing or its position
                    // differs from the new location, so an update with the same location does
                    // nothing to the marker.
                    if (driverAvailableMarker == null || driverAvailableMarker.position != driverLoc) {
                        val currentMarker = receiver.locationMarker
                        if (currentMarker == null) {
                            // On the first fix a driver icon is created, centered on the point, at
                            // zIndex 20.
                            val driverPinDescriptor = AppHelpers.getDriverMarker(receiver, 1.0f)
                            val anchor = MarkerAnchor(0.5f, 0.5f)
                            receiver.locationMarker = googleMap.createMarker(
                                MarkerOptions2(
                                    icon = driverPinDescriptor,
                                    position = driverLoc,
                                    anchor = anchor,
                                    zIndex = 20
                                )
                            )
                        } else {
                            // The bearing from the old position to the new one is computed before
                            // any move, so it can rotate the marker.
                            val angleDelta = LatLngHelper.bearing(currentMarker.position, driverLoc)
                            val position = currentMarker.position
                            val distance = LatLngHelper.distance(
                                position.latitude,
                                position.longitude,
                                driverLoc.latitude,
                                driverLoc.longitude
                            )
                            // A distance below 250, in the units LatLngHelper.distance returns,
                            // leaves the marker in place and only reapplies alpha 1. A longer move
                            // takes it to the new location and rotates it by the bearing.
                            if (abs(distance) < 250.0f) {
                                googleMap.updateMarker(currentMarker, alpha = markerScale)
                            } else {
                                googleMap.updateMarker(
                                    currentMarker,
                                    position = viewState.location,
                                    rotation = angleDelta,
                                    alpha = markerScale
                                )
                            }
                        }
                    }
                }
                // The new list is compared by equality with the one last drawn. A change rebuilds
                // all markers and refits the camera; an equal list only updates the selection
                // icons in the else-branch.
                if (drawnMarkers != barrierList) {
                    drawnMarkers.clear()
                    drawnMarkers.addAll(barrierList)
                    // Each old marker is passed to drawMarker before the list is cleared, and the
                    // new markers are created afterwards.
                    for (marker in barrierOverlays) {
                        googleMap.drawMarker(marker)
                    }
                    barrierOverlays.clear()
                    if (!barrierList.isEmpty()) {
                        // The builder starts empty: south at +infinity and north at -infinity so
                        // the first include sets both, and longitudes at NaN so the check below
                        // can tell whether anything was included.
                        val cameraBounds = LatLngBoundsBuilder().apply {
                            south = Double.POSITIVE_INFINITY
                            north = Double.NEGATIVE_INFINITY
                            west = Double.NaN
                            east = Double.NaN
                        }
                        for (barrier in barrierList) {
                            val selectedBarrier = if (barrierInfoShow) state as BarrierItem else null
                            // Only the barrier whose id matches the selected footer item gets the
                            // highlighted pin. The flag is kept in the marker's BarrierMarkerTag,
                            // so the else-branch can later tell which icon a marker carries.
                            val barrierShape = barrier.id == selectedBarrier?.id
                            val pin = BitmapFactory.decodeResource(
                                receiver.resources,
                                if (barrierShape) 2131231242 else 2131231241
                            )
                            val anchor = MarkerAnchor(0.5f, 0.5f)
                            val marker = googleMap.createMarker(
                                MarkerOptions2(
                                    icon = pin,
                                    position = barrier.position,
                                    anchor = anchor
                                )
                            )
                            marker.attachSession(BarrierMarkerTag(barrier, barrierShape))
                            barrierOverlays.add(marker)
                            cameraBounds.include(barrier.position)
                        }
                        // The driver's location, when known, is included, so the camera frames
                        // both the barriers and the driver.
                        if (driverLoc != null) {
                            cameraBounds.include(driverLoc)
                        }
                        // Longitudes stay NaN while nothing has been included
                        if (!cameraBounds.west.isNaN() || !cameraBounds.east.isNaN()) {
                            // A measured map view gets an update sized to its width and height.
                            // Before layout, when the width or height is 0, the bounds update
                            // without a size is used instead.
                            val boundsUpdate = if (receiver.mapView.width != 0 && receiver.mapView.height != 0) {
                                NewLatLngBoundsWithSize(
                                    cameraBounds.build(),
                                    receiver.mapView.width,
                                    receiver.mapView.height,
                                    Dimensions.dpToPx(CAMERA_BOUNDS_PADDING)
                                )
                            } else {
                                MiscUtils.newLatLngBoundsUpdate(
                                    cameraBounds.build(),
                                    Dimensions.dpToPx(CAMERA_BOUNDS_PADDING)
                                )
                            }
                            googleMap.moveCamera(boundsUpdate)
                        }
                    }
                } else {
                    // For an unchanged list the markers are kept. Only those whose stored focus
                    // flag disagrees with the current selection get a new icon and a new tag, so
                    // moving the selection from barrier A to B touches exactly A's and B's
                    // markers. Markers without a BarrierMarkerTag are skipped.
                    val selectedBarrier = if (barrierInfoShow) state as BarrierItem else null
                    val selectedId = selectedBarrier?.id
                    for (marker in barrierOverlays) {
                        val tag = marker.sessionToken
                        if (tag is BarrierMarkerTag) {
                            val barrier = tag.barrier
                            val shouldBeSelected = barrier.id == selectedId
                            if (shouldBeSelected != tag.isFocused) {
                                googleMap.updateMarker(
                                    marker,
                                    icon = BitmapFactory.decodeResource(
                                        receiver.resources,
                                        if (shouldBeSelected) 2131231242 else 2131231241
                                    )
                                )
                                marker.attachSession(BarrierMarkerTag(barrier, shouldBeSelected))
                            }
                        }
                    }
                }
                return Unit
            }
            13 -> {
                val receiver = owner as DriverProfileActivity
                val scanner = extra as GmsBarcodeScanner
                // The message dialog is dismissed, if there is one, before the scanner starts.
                receiver.messageDialog?.dismiss()
                DriverProfileActivity.startCodeScanner(receiver, scanner)
                return Unit
            }
            14 -> {
                val receiver = owner as MainMapFragment
                val points = extra as List<LatLngPoint>
                val googleMap = p1 as MapRenderer
                // The shape uses the points as its outline with no holes, a fill parsed from the
                // hex string and a red stroke of width 5. The result is kept in pendingOverlay.
                receiver.pendingOverlay = googleMap.createCircle(
                    PolygonOptions2(
                        points, emptyList(),
                        Color.parseColor("#60000000"),
                        Color.RED,
                        5f
                    )
                )
                return Unit
            }
            15 -> {
                val receiver = owner as MainMapFragment
                val component = extra as Context
                val clickedView = p1 as View
                val tracker = receiver.listScroller
                val recyclerView = receiver.binding.motivationList
                // absoluteAdapterPosition is -1 (RecyclerView.NO_POSITION) when the view has no
                // adapter position. Such a tap skips the scroll logic and opens the motivation
                // screen.
                val clickedPosition = (clickedView.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                if (clickedPosition != -1) {
                    val layoutManager = recyclerView.layoutManager
                    // The tracker decides which view counts as current. With no layout manager or
                    // no view found, the current position is -1.
                    val firstVisible = if (layoutManager != null) tracker.findVisibleView(layoutManager) else null
                    val firstVisiblePosition =
                        if (firstVisible != null) (firstVisible.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                    // A tap on a card that is not the current one scrolls to it instead of opening the screen
                    if (clickedPosition != firstVisiblePosition) {
                        // selectedPosition is set before the scroll so the tracker knows the
                        // target. For example, tapping card 3 while card 1 is current scrolls to
                        // 3, and a second tap on 3 opens the screen. Without a tracked recycler
                        // view the position is reset to -1 and nothing opens.
                        val trackedList = tracker.recyclerView
                        if (trackedList != null) {
                            tracker.selectedPosition = clickedPosition
                            trackedList.smoothScrollToPosition(clickedPosition)
                            return Unit
                        }
                        tracker.selectedPosition = -1
                        return Unit
                    }
                }
                // This is reached for a tap on the current card or on a view with no adapter
                // position.
                val intent = Intent(component, NewMotivationActivity::class.java)
                receiver.startActivity(intent)
                return Unit
            }
            16 -> {
                val receiver = owner as HandlerHolder
                val task = extra as Runnable
                // Any pending post of this exact Runnable is removed. Nothing happens when
                // mainHandler is null.
                receiver.mainHandler?.removeCallbacks(task)
                return Unit
            }
            17 -> {
                val receiver = owner as Pair<Int, Int>
                val ruleInfo = extra as LayerMinimalkasPresenter
                val rule = p1 as ScheduleRule
                // Returns true when the rule does not apply. That is when daysOfWeek lacks
                // owner.first, or anyTime is off and owner.second lies outside the inclusive
                // startTime..endTime, or forClasses lacks the current group; && binds tighter than
                // ||. Example: owner (2, 1430), days {1, 2}, range 800..2000 and a listed group
                // make every clause false, so the result is false.
                return !rule.daysOfWeek.contains(receiver.first) ||
                        !ruleInfo.anyTime && receiver.second !in rule.startTime..rule.endTime ||
                        !rule.forClasses.contains(ruleInfo.currentGroup)
            }
            18 -> {
                val receiver = owner as BookingRepository
                val costInfo = extra as String
                val routeData = p1 as ApiResponse
                // Returns whatever the parser builds from the cost string and the API response,
                // instead of Unit.
                return app.fare.FareResponseParser.parseResponse(costInfo, routeData)
            }
            19 -> {
                val receiver = owner as app.map3.CustomMapView
                val screenPoint = extra as ScreenPoint
                val renderedObjects = p1 as List<RenderedObjectInfo>
                renderedObjects.count {
                    val mapObject = it.item.item
                    mapObject is Marker && mapObject.isVisible
                }
                // The tap's screen point is forwarded whenever tapCallback is set, whatever
                // objects were hit.
                receiver.tapCallback?.onTap(screenPoint)
                return Unit
            }
            20 -> {
                // The filter of Sequence.minus(element): only the first item equal to extra is
                // dropped.
                val removed = owner as Ref.BooleanRef
                // Example: minus(a) over [a, b, a]. The first a finds the flag false, sets it and
                // returns false, so it is dropped; b returns true; the second a sees the flag
                // already set and returns true. The result is [b, a].
                return if (!removed.element && p1 == extra) { removed.element = true; false } else true
            }
            21 -> {
                val receiver = owner as FindAddressOnMapActivity
                val latLng = extra as LatLngPoint
                val googleMap = p1 as MapRenderer
                // Only the first move after zoomOnNextMove is set animates to zoom 17. The flag is
                // cleared then, so later moves jump to the point with NewLatLng and keep the
                // current zoom.
                if (receiver.zoomOnNextMove) {
                    receiver.zoomOnNextMove = false
                    googleMap.animateCamera(MiscUtils.newLatLngZoomUpdate(latLng, 17f))
                } else {
                    googleMap.moveCamera(NewLatLng(latLng))
                }
                return Unit
            }
            22 -> {
                val receiver = owner as DgisMapClickHandler
                val screenPoint = extra as ScreenPoint
                val renderedObjects = p1 as List<RenderedObjectInfo>
                // Only visible markers, polylines, polygons and circles are candidates; any other
                // rendered item is left out.
                val visibleObjects = renderedObjects.filter {
                    val obj = it.item.item
                    obj is Marker && obj.isVisible ||
                            obj is Polyline && obj.isVisible ||
                            obj is Polygon && obj.isVisible ||
                            obj is Circle && obj.isVisible
                }
                // The candidate whose closest viewport point lies nearest the tap in screen pixels
                // wins. A tap at (100,100) against points (103,104) and (110,100) gives 5 and 10,
                // so the first wins. An empty list gives null, and no branch below acts.
                val closestObject = visibleObjects.minByOrNull {
                    val viewportPoint = it.closestViewportPoint
                    hypot(
                        (screenPoint.x - viewportPoint.x).toDouble(),
                        (screenPoint.y - viewportPoint.y).toDouble()
                    ).toFloat()
                }

                when (val mapObject = closestObject?.item?.item) {
                    is Marker -> {
                        // When markerClickListener is null a marker tap does nothing at all; the
                        // listener's result decides whether the camera moves.
                        val listener = receiver.markerClickListener
                        val map = receiver.map
                        // Unhandled marker taps center the camera on the marker
                        if (listener != null && !listener.onMarkerClick(DgisMarker(mapObject))) {
                            val position = map.camera.position
                            val markerPosition = mapObject.position
                            // The SDK's latitude and longitude wrappers are unwrapped through
                            // .value into a LatLngPoint for CameraPositions.withPoint.
                            val cameraPosition = CameraPositions.withPoint(
                                position,
                                LatLngPoint(markerPosition.latitude.value, markerPosition.longitude.value)
                            )
                            map.camera.move(cameraPosition, CameraAnimations.MOVE_DURATION, CameraAnimations.MOVE_ANIMATION)
                        }
                    }
                    is Polygon -> {
                        val registry = receiver.polygons
                        if (registry != null) {
                            val polygonEntry = registry.allObjects[DgisPolygon(mapObject)]
                        }
                    }
                    is Circle -> {
                        val registry = receiver.circles
                        if (registry != null) {
                            val circleEntry = registry.allObjects[DgisCircle(mapObject)]
                        }
                    }
                    else -> {}
                }
                return Unit
            }
            23 -> {
                // A DiskLruCache editor's write failure is handed on with the cache, the editor
                // and the exception.
                EditorFaultHook.onWriteFailed(owner as DiskLruCache, extra as DiskLruCache.Editor, p1 as IOException)
                return Unit
            }
            24 -> {
                val receiver = owner as OrderBinder
                val context = receiver.context
                val state = extra as RideSummary
                val addressState = p1 as MapRenderer
                val validPositions = ArrayList<LatLngPoint>()

                // The last tracked location is read first and, when present, becomes the first
                // camera point.
                val latLng = LocationTracker.lastLocation?.let { AppUtils.toPoint(it, -1) }
                if (latLng != null) {
                    validPositions.add(latLng)
                    val markerIcon = AppHelpers.getDriverMarker(context, 1.0f)
                    // mapConfig holds the driver marker between calls. It is created at zIndex 10
                    // on the first fix and moved and re-iconed after that. With no location it is
                    // passed to drawMarker and set to null, so a later fix creates a new one.
                    val currentMarker = receiver.mapConfig
                    if (currentMarker == null) {
                        receiver.mapConfig = addressState.createMarker(
                            MarkerOptions2(
                                icon = markerIcon,
                                position = latLng,
                                anchor = MarkerAnchor(0.5f, 0.5f),
                                zIndex = 10
                            )
                        )
                    } else {
                        addressState.updateMarker(currentMarker, position = latLng, icon = markerIcon)
                    }
                } else {
                    val currentMarker = receiver.mapConfig
                    if (currentMarker != null) {
                        addressState.drawMarker(currentMarker)
                        receiver.mapConfig = null
                    }
                }

                val destination = state.pickupAddress
                // Without a pickup location no pickup marker is drawn and destinationMarkerWidth
                // stays 0, so the padding falls back to 8 dp.
                val destinationPointReady = destination.hasLocation()
                var destinationMarkerWidth = 0

                if (destinationPointReady) {
                    val lastAddressPoint = destination.location
                    validPositions.add(lastAddressPoint)
                    // approachDistance is a string. If it parses as a number, the marker shows it
                    // formatted by formatDecimal with 1 plus a label. Otherwise a plain car marker
                    // at scale 0.8 is used.
                    val distanceValue = state.approachDistance.toDoubleOrNull()

                    val destinationMarkerIcon: Bitmap = if (distanceValue != null) {
                        val formattedDistanceValue = DistanceCalculator.formatDecimal(distanceValue, 1)
                        AppHelpers.createMarkerBitmap(
                            context, 0, formattedDistanceValue, context.getString(2131952651), 0.8f
                        )
                    } else {
                        AppHelpers.createCarMarker(context, 0, 0.8f)
                    }
                    // The larger side of the bottom-anchored pickup icon is kept, so the camera
                    // padding below is at least the icon's size.
                    destinationMarkerWidth = max(destinationMarkerIcon.height, destinationMarkerIcon.width)
                    addressState.createMarker(
                        MarkerOptions2(
                            icon = destinationMarkerIcon,
                            position = lastAddressPoint,
                            anchor = MarkerAnchor(0.5f, 1.0f),
                            zIndex = 20
                        )
                    )
                }
                if (!validPositions.isEmpty()) {

                    val points = validPositions

                    try {
                        // A single point is centered at a fixed zoom of 17. Two points become
                        // bounds padded by the larger of 8 dp and the icon size. At density 2.75,
                        // 8 × 2.75 + 0.5 = 22.5 gives 22 px, so a 96 px icon makes the padding 96.
                        val cameraUpdate = if (points.size == 1) {
                            MiscUtils.newLatLngZoomUpdate(points.first(), 17f)
                        } else {
                            val boundsBuilder = LatLngBoundsBuilder().apply {
                                south = Double.POSITIVE_INFINITY
                                north = Double.NEGATIVE_INFINITY
                                west = Double.NaN
                                east = Double.NaN
                            }
                            boundsBuilder.includeAll(points)
                            val bounds = boundsBuilder.build()
                            val padding = (8 * context.resources.displayMetrics.density + 0.5f).toInt()
                            MiscUtils.newLatLngBoundsUpdate(bounds, max(padding, destinationMarkerWidth))
                        }

                        addressState.animateCamera(cameraUpdate)
                    } catch (e: Throwable) {
                        // Camera errors are ignored
                    }
                }
                return Unit
            }
            25 -> {
                val receiver = owner as DialogWrapper
                val message = extra as MessageModel
                val which = p1 as MessageAction
                // The dialog action is delegated to NotificationHelper together with the dialog
                // and the message.
                NotificationHelper.handleAction(receiver, message, which)
                return Unit
            }
        }
        // This pool order viewer code draws the driver and the order's addresses, collects their
        // positions in dialog.points and fits the camera if the map view is laid out.
        val dialog = owner as PoolOrderViewerDialog
        val addressPoints = extra as ArrayList<AddressPoint>
        val googleMap = p1 as MapRenderer
        val locationProvider = dialog.gpsLocationProvider
        val cameraPoints = dialog.points
        // The current fix comes from the dialog's own provider, while the previous fix used for
        // the bearing comes from LocationTracker. Without a previous fix the rotation is 0.
        val currentPoint = locationProvider.lastLocation()?.let { AppUtils.toPoint(it, -1) }
        val previousPoint = LocationTracker.previousLocation?.let { AppUtils.toPoint(it, -1) }
        if (currentPoint != null) {
            cameraPoints.add(currentPoint)
            val rotation = if (previousPoint != null) LatLngHelper.bearing(previousPoint, currentPoint) else 0.0f
            val bitmap = AppHelpers.getDriverMarker(dialog, 0.7f)
            googleMap.createMarker(
                MarkerOptions2(
                    icon = bitmap,
                    position = currentPoint,
                    rotation = rotation,
                    anchor = MarkerAnchor(0.5f, 0.5f),
                    zIndex = 10
                )
            )
        }
        // index counts every address, including those without a location, so the car marker number
        // follows list position. With [A, B without location, C], C gets index 2.
        addressPoints.forEachIndexed { index, addressPoint ->
            if (addressPoint.hasLocation()) {
                cameraPoints.add(addressPoint.location)
                val bitmap = AppHelpers.createCarMarker(dialog, index, 0.6f)
                // minPadding is overwritten for each located address, so it ends as the icon size
                // of the last located address, not the largest.
                dialog.minPadding = max(bitmap.height, bitmap.width)
                googleMap.createMarker(
                    MarkerOptions2(
                        icon = bitmap,
                        position = addressPoint.location,
                        anchor = MarkerAnchor(0.5f, 1.0f),
                        zIndex = 20
                    )
                )
            }
        }
        // The camera can only be fitted once the map view has been laid out
        if (dialog.mapView.width > 0 && dialog.mapView.height > 0) {
            // cameraInitialized is set only when the fit runs here. With an unmeasured view the
            // collected points remain in dialog.points and the camera is not moved.
            dialog.cameraInitialized = true
            dialog.moveCameraToPoints(googleMap, cameraPoints)
        }
        return Unit
    }
}
