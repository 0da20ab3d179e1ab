/*
 * Shows a map screen where a geozone polygon is viewed, edited and submitted through
 * GeozonePresenter, with a spinner that mirrors the presenter's status. The presenter drives the
 * screen through the ShiftView methods: it sends markers, polygons and camera bounds, which are
 * registered on the map view as named callbacks, and it sets progress, messages and the spinner
 * position. Points gathered in edit mode live in points, updatePolygon redraws them, and Done
 * hands them to the presenter, while dragged markers write straight into the presenter's own
 * points list. Each lifecycle call is forwarded to the map view, which onCreate must build before
 * any of those callbacks run.
 */
package ru.seltetia.android.pult.ui.activity

import app.adapter.GeozoneSpinnerAdapter
import app.util.AppUtils as Analytics
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.base.BaseMvpActivity
import callbacks.ActionClickListener
import app.ui.callbacks.GeozoneMapCallback
import app.ui.callbacks.GeozoneOptionsClickListener
import callbacks.InsetsListener
import app.driverrating.DriverRatingManager
import app.coroutines3.GeozoneLoader
import app.camera.ActivityBarriersBinding
import app.di.AppComponentHolder
import app.support.AddBankCardBinding
import app.support.TaggedAdapter
import app.dispatch3.UiActionDispatcher
import app.common2.ErrorInfo
import errors.Errors
import app.events.ItemSelectedListener
import app.geo2.LatLngPoint
import app.utils.AppUtils
import app.ui.touch.GestureTouchListener
import insets.InsetsUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.location4.LocationTracker
import app.map2.MapFactories
import app.map2.AppMapView
import app.maps.MapCameraPosition
import app.maps.MapPolygon
import app.maps.MapViewOptions
import app.maps.MapPolygonOptions as PolygonOptions2
import app.maps.ZoomPosition
import app.maps.listener.MarkerClickListener
import app.firebase.media.MediaSessionHolder
import app.ui.picker.MessageType
import app.model.City
import app.status.DriverStatus
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import app.nav.ActivityBinding2
import app.picker.MessageDialog
import app.coroutine.PultSettings
import app.driver.settings.RadiusState
import app.maps.render.MapRenderer
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.GeozonePresenter
import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder
import app.settings2.DriverState
import app.settings2.WorkStatusManager
import work.scheduling.WindowUtils
import app.util4.Toaster
import app.util4.ToastDuration
import app.startup.AndroidUtils as DimensUtils
import app.mvp.view.ShiftView

/**
 * Implements MarkerClickListener so the map reports marker selection, deselection and drag end to
 * this activity.
 */
class GeozoneActivity : BaseMvpActivity(3), ShiftView, MarkerClickListener {

    lateinit var gpsLocationProvider: LocationTracker

    lateinit var pultSettings: PultSettings

    lateinit var binding: ActivityBarriersBinding

    lateinit var mapView: AppMapView
    /**
     * Every use goes through ?., so while it is null, updatePolygon and the marker handlers draw
     * nothing.
     */
    var mapRenderer: MapRenderer? = null

    /**
     * Marker icons for the normal and selected states; while one is null, the matching selection
     * handler leaves the marker as it is.
     */
    var iconNormal: Bitmap? = null
    var iconSelected: Bitmap? = null
    var zoomMin = 0f
    var zoomMax = 0f
    /**
     * Target marker count that sampledPoints divides by to pick its sampling step.
     */
    val maxMarkers = 30
    val strokeColor = Color.BLACK
    val fillColor = Color.parseColor("#25000000")

    /**
     * Points drawn in edit mode; updatePolygon outlines them and Done passes them to the
     * presenter.
     */
    val points = ArrayList<LatLngPoint>()
    val extraPoints = ArrayList<LatLngPoint>()
    var overlay: MapPolygon? = null
    /** The point markers on the map, in the order of the points they show. */
    val overlays = ArrayList<ZoomPosition>()
    var polygonOverlay: MapPolygon? = null

    @InjectPresenter
    lateinit var presenter: GeozonePresenter

    var optionsBinding: ActivityBinding2? = null
    var messageDialog: MessageDialog? = null
    var selectedPosition = 0
    /**
     * Starts true; showStatus raises it again just before it changes the spinner in code, so that
     * change can be told apart from a user's pick.
     */
    var ignoreSelection = true
    /** The navigation bar's height, kept from the insets; the map logo is lifted clear of it. */
    var logoOffset = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the insets listeners registered below respond
        // to the bar sizes.
        WindowUtils.setDecorFitsSystemWindows(window, false)

        val component = AppComponentHolder.get()
        gpsLocationProvider = component.gpsLocationProviderProvider.get()
        pultSettings = component.pultSettingsProvider.get()

        binding = ActivityBarriersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Analytics.logActivityScreen(this, "GeozoneActivity")
        Analytics.logScreenOpen(this)
        InsetsUtils.doOnApplyInsets(binding.root, InsetsListener(this, 0))
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.label_geozones)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.spinner.adapter =
            GeozoneSpinnerAdapter(this)
        binding.spinner.onItemSelectedListener = ItemSelectedListener(this, 1)

        binding.viewTouchTarget.setOnTouchListener(GestureTouchListener(this, 4))
        InsetsUtils.doOnApplyInsets(binding.root, InsetsListener(this, 1))

        // The map provider is initialized before AppMapView is constructed below.
        MapFactories.getMapProvider(this).initialize(this)
        val zoom = 12f
        val lastKnownLocation: Location? = gpsLocationProvider.getLastKnownLocation()
        // Centers the camera on the last GPS fix; with no fix, it falls back to the saved city
        // center and then to TAXI_SPB's center.
        val point = if (lastKnownLocation != null) {
            AppUtils.toPoint(lastKnownLocation, -1)
        } else {
            DriverState.cityCenter ?: City.TAXI_SPB.center
        }
        val cameraPosition = MapCameraPosition(point, zoom)
        val mapLabelId = MapFactories.getMapLabelId(this)
        val colorPrimary = ContextCompat.getColor(this, 2131099760)
        val mapViewOptions = MapViewOptions(cameraPosition, mapLabelId, colorPrimary)
        mapView = AppMapView(this, mapViewOptions)
        // Index 0 places the map beneath the other children of mapContainer, and it fills the
        // container.
        binding.mapContainer.addView(mapView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // Gets the saved state so the map can restore itself; the overrides below forward the
        // later lifecycle calls.
        mapView.onCreate(savedInstanceState)

        mapView.registerGlobalCallback(UiActionDispatcher(this, 18)::invoke)

        binding.fabA.setOnClickListener(GeozoneOptionsClickListener(this, 1))
        binding.fabC.setOnClickListener(GeozoneOptionsClickListener(this, 2))
        binding.fabB.setOnClickListener(GeozoneOptionsClickListener(this, 0))
        // Done ends edit mode and hands the drawn points to the presenter, which shows them as the
        // zone that the submit item sends.
        binding.doneButton.setOnClickListener {
            binding.editModeOverlay.visibility = View.GONE
            binding.editModeText.visibility = View.GONE
            binding.doneButton.visibility = View.GONE
            binding.viewModeText.visibility = View.VISIBLE
            presenter.setPoints(points)
        }
        binding.messageBox.setOnActionClickListener(ActionClickListener(this, 0))
        // The message box gets the higher elevation so it draws over the fullscreen progress view.
        ViewCompat.setElevation(
            binding.viewFullscreenProgress,
            200f
        )

        ViewCompat.setElevation(
            binding.messageBox,
            210f
        )

        // When opened with this extra, the screen first explains that the home zone needs setting
        // up; the dialog's only button has no listener.
        val showSetupMessage = intent.getBooleanExtra("EXTRA_SHOW_SETUP_HOME_MESSAGE", false)
        if (showSetupMessage) {
            val builder = TaggedAdapter(MessageDialog(this), 5)
            builder.setTitle(getString(R.string.title_pref_geozone))
            val message = getString(R.string.stub_need_setup_home)
            builder.setMessage(message)
            builder.setSecondaryButton(R.string.btn_confirm, null)
            val dialog = builder.buildDialog()
            dialog?.show()
        }
        updateDopProcView()
    }

    override fun showSavedMessage() {
        Toaster.showToast(this, R.string.stub_changes_saved, ToastDuration.SHORT)
    }

    override fun setButtonsEnabled(enabled: Boolean) {
        binding.viewProgress.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Shows the price in the message box with the cached icon in accent yellow; the default button
     * label appears only when isDefault is true.
     */
    override fun setPriceDisplay(price: Int, isDefault: Boolean) {
        binding.messageBox.showState(MessageType.CUSTOM, getString(R.string.stub_geozone_price, price.toString()), null, if (isDefault) getString(R.string.btn_default) else null, R.drawable.ic_cached, ContextCompat.getColor(this, R.color.accent_yellow))
        binding.messageBox.show(MessageType.CUSTOM)
    }

    override fun showShiftOpenedError() {
        val title = getString(2131952595)
        binding.messageBox.showState(MessageType.CUSTOM, title, getString(2131952594), null, 2131231360)
        binding.messageBox.show(MessageType.CUSTOM)
    }

    override fun showMessage(error: String) {
        Toaster.showError(this, error)
    }

    override fun showShiftInfo(error: ErrorInfo) {
        Toaster.showErrorInfo(this, error)
    }

    /**
     * Hands the points to the map view as a callback registered under drawMarkers;
     * GeozoneMapCallback does the drawing.
     */
    override fun showOrders(points: List<*>) {
        mapView.registerCallback("drawMarkers", GeozoneMapCallback(this, points as List<LatLngPoint>))
    }

    override fun showRegions(points: List<*>) {
        // Same pattern as showOrders, under drawPolygon, with the arguments in the other order.
        mapView.registerCallback("drawPolygon", GeozoneMapCallback(points as List<LatLngPoint>, this))
    }

    override fun showZones(bound: List<*>) {
        mapView.registerCallback("move_camera_to_bound", UiActionDispatcher(bound, 17)::invoke)
    }

    override fun showStatus(status: Int) {
        // The spinner is touched only on a real change, so ignoreSelection is raised only when a
        // selection event can follow.
        if (binding.spinner.selectedItemPosition != status) {
            ignoreSelection = true
            binding.spinner.setSelection(status)
        }
    }

    override fun showLoadZoneErrorDialog() {
        val builder = AddBankCardBinding(this)
        builder.setOnNegativeClick(ActionClickListener(this, 1))
        builder.setPositiveListener(ActionClickListener(this, 2))
    }

    override fun close() {
        finish()
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        binding.viewFullscreenProgress.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    // Keeps at most about twice maxMarkers points for drawing the polygon
    fun sampledPoints(): ArrayList<LatLngPoint> {
        // The step is an integer ratio. For example, 100 points give step 3 and keep indices 0, 3,
        // …, 99 (34 points); 59 points give step 1 and keep all; 60 give step 2 and keep 30.
        val sampleStep = if (maxMarkers < points.size) {
            points.size / maxMarkers
        } else {
            1
        }
        return points.indices.filter {
            it % sampleStep == 0
        }.map {
            points[it]
        } as ArrayList<LatLngPoint>
    }

    fun updatePolygon() {
        // The old polygon is passed to drawCircleOverlay before any new one is made, even when too
        // few points remain for a new polygon.
        val previousOverlay = polygonOverlay
        if (previousOverlay != null) {
            mapRenderer?.drawCircleOverlay(previousOverlay)
        }
        // Three points are the fewest that form a polygon; with two or fewer, no new overlay is
        // created.
        if (this.points.size > 2) {
            val points = sampledPoints()
            val width = DimensUtils.dpToPx(1f).toFloat()
            // The sampled points form the outline, with no holes, a 1 dp stroke and the fill and
            // stroke colors from the fields.
            val options = PolygonOptions2(points, emptyList(), fillColor, strokeColor, width)
            polygonOverlay = mapRenderer?.createCircle(options)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item, including the home arrow, finishes the screen.
        if (item.itemId == R.id.action_submit) {
            val presenter = presenter
            // When geozones are to be skipped, editing is blocked: the view shows EDITING_BLOCKED
            // and then closes.
            if (GeozonePresenter.shouldSkipGeozones()) {
                presenter.viewState.showShiftInfo(Errors.EDITING_BLOCKED)
                presenter.viewState.close()
            } else {
                val status = WorkStatusManager.instance.getStatus()
                // In these five statuses, the screen closes without saving; in any other status,
                // the zone is saved.
                if (status != DriverStatus.SELECTION_ORDER && status != DriverStatus.CONDITIONALLY_FREE
                    && status != DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE && status != DriverStatus.ONLY_CASH
                    && status != DriverStatus.ONLY_NON_CASH
                ) {
                    val job = presenter.submitJob
                    // A new save starts only when none is running, so repeated taps run at most
                    // one job at a time.
                    if (job == null || !job.isActive) {
                        // The save runs in the presenter's scope, so it ends with the presenter.
                        presenter.submitJob = presenter.presenterScope.launch(
                            block = { GeozoneLoader(presenter).loadAndReportStatus() }
                        )
                    }
                } else {
                    presenter.viewState.close()
                }
            }
        } else {
            finish()
        }
        // super's result is returned for every item, whether handled or not.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_geozone, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Restores the normal icon when a marker loses selection; onMarkerSelected below does the
     * reverse with iconSelected.
     */
    override fun onMarkerDeselected(marker: ZoomPosition) {
        val iconNormal = iconNormal
        if (iconNormal != null) {
            mapRenderer?.updateMarker(marker, icon = iconNormal)
        }
    }

    override fun onMarkerDragEnd(marker: ZoomPosition) {
        val presenter = presenter
        val handler = presenter.handler
        val presenterPoints = presenter.points
        // The marker's sessionToken carries its point index in type; a marker without such a tag
        // is ignored.
        val tag = marker.sessionToken
        if (tag is MediaSessionHolder) {
            val index = tag.type
            // An index at or past the end of the list is ignored rather than growing the list.
            if (index < presenterPoints.size) {
                presenterPoints[index] = marker.position
                // Removing the pending message first debounces the drags: only the last drag
                // within 250 ms leads to message 0 being handled.
                handler.removeMessages(0)
                handler.sendEmptyMessageDelayed(0, 250L)
            }
        }
    }

    override fun onMarkerSelected(marker: ZoomPosition) {
        val iconSelected = iconSelected
        if (iconSelected != null) {
            mapRenderer?.updateMarker(marker, icon = iconSelected)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map writes its state into the same bundle before super saves the activity's own
        // state.
        mapView.mapViewController.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    fun updateDopProcView() {
        // The line shows only when the settings add a positive percent; otherwise it is hidden.
        val percent = pultSettings.getSettingsOrDefault().addedGeoPercent
        if (percent > 0) {
            val minRealPercent = DriverRatingManager.commissionFreeGeoFlag.getInt(0)
            val lastGroup = RadiusState.lastGroup
            // With a saved radius and a non-negative threshold that lastGroup reaches, the shown
            // percent drops to 0. For example, with addedGeoPercent 10 and threshold 3, lastGroup
            // 5 shows 0% and lastGroup 2 shows 10%.
            val showPercent = if (RadiusState.hasSavedRadius() && minRealPercent >= 0 && lastGroup >= minRealPercent){
                0
            }else{
                pultSettings.getSettingsOrDefault().addedGeoPercent
            }

            val percentString = "$showPercent%"
            val priceText = getString(R.string.stub_geozone_dop_proc, percentString)
            binding.viewDopProc.visibility = View.VISIBLE
            val spannableBuilder = SpannableBuilder(binding.viewDopProc)
            // Only the percent text, such as 10%, is set in bold inside the formatted string.
            spannableBuilder.addSpan(SpanWrapper(arrayOf(percentString), StyleSpan(Typeface.BOLD)))
            spannableBuilder.applySpans(priceText)
        } else {
            binding.viewDopProc.visibility = View.GONE
        }

    }

    companion object {
        const val MAX_SIZE_PLACEHOLDER = 0
    }

}
