package ru.seltetia.android.pult.ui.screens.barriers

import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.barriers.Barrier
import app.barriers.BarrierMarkerItem
import app.barriers.BarriersActivityViewModelSource
import app.barriers.BarriersViewModel
import app.barriers.BarriersViewModelFactory
import app.barriers.BarriersViewState
import app.barriers.HiddenState
import app.base.BaseActivity
import app.di.AppComponentHolder
import app.driverprofile.MapActionLambda
import app.form.ActionDispatcher
import app.geo2.LatLngPoint
import app.map2.MapFactories
import app.map2.AppMapView
import app.maps.MapCameraPosition
import app.maps.MapViewOptions
import app.maps.ZoomPosition
import app.maps.listener.CameraMoveStartedListener
import app.model.City
import app.presenter.AddressPickerEvent
import app.presenter.ViewHostBinder
import app.settings2.DriverState
import app.ui.insets.InsetsPaddingFunction
import app.util.AppUtils
import com.google.android.material.appbar.MaterialToolbar
import insets.InsetsUtils
import javax.inject.Provider
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.MMessageBox
import tgf.pult.design.view.PultButton
import work.scheduling.WindowUtils

/**
 * The barriers of the executing order on a map, with the barrier chosen below the map. The order
 * comes as EXTRA_GROUP_ID.
 */
class BarriersActivity : BaseActivity(3), ViewHostBinder, CameraMoveStartedListener {

    /** The views of the screen. */
    class Views(
        val root: View,
        val toolbar: MaterialToolbar,
        val mapContainer: FrameLayout,
        val noLocationError: View,
        val bottomCard: CardView,
        val viewFooter: View,
        val footerProgress: View,
        val messageBox: MMessageBox,
        val footerContent: View,
        val barrierNumber: TextView,
        val barrierName: TextView,
        val barrierDistance: TextView,
        val actionButton: PultButton,
    )

    lateinit var binding: Views

    /** Builds the screen's view model (see BarriersViewModelFactory, kind 0). */
    val viewModelProvider: Provider<*> = AppComponentHolder.get().mailProvider

    @Suppress("UNCHECKED_CAST")
    private val viewModelHolder = ViewModelLazy(
        BarriersViewModel::class,
        BarriersActivityViewModelSource(this, 0) as () -> ViewModelStore,
        { BarriersViewModelFactory(this, 0) },
        BarriersActivityViewModelSource(this, 1) as () -> CreationExtras
    )

    val viewModel: BarriersViewModel
        get() = viewModelHolder.value

    lateinit var mapView: AppMapView

    /** The navigation bar's height, kept from the insets; the map logo is lifted clear of it. */
    var logoOffset = 0

    /** The barriers the markers on the map were last drawn for. */
    val shownBarriers = ArrayList<Barrier>()

    /** The barrier markers on the map, in the order of [shownBarriers]. */
    val barrierMarkers = ArrayList<ZoomPosition>()

    /** The driver's marker, once a location is known. */
    var locationMarker: ZoomPosition? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)
        val root = layoutInflater.inflate(R.layout.activity_barriers_map, null, false)
        binding = Views(
            root,
            root.findViewById(R.id.toolbar),
            root.findViewById(R.id.map_container),
            root.findViewById(R.id.no_location_error),
            root.findViewById(R.id.bottom_card),
            root.findViewById(R.id.view_footer),
            root.findViewById(R.id.footer_progress),
            root.findViewById(R.id.messageBox),
            root.findViewById(R.id.footer_content),
            root.findViewById(R.id.barrier_number),
            root.findViewById(R.id.barrier_name),
            root.findViewById(R.id.barrier_distance),
            root.findViewById(R.id.action_button),
        )
        setContentView(root)
        AppUtils.logActivityScreen(this, "BarriersActivity")
        InsetsUtils.applyInsets(binding.root, InsetsPaddingFunction(this, 4))
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.details_order_barriers)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewModel.groupId = intent.getLongExtra("EXTRA_GROUP_ID", 0L)
        binding.actionButton.setOnClickListener { viewModel.openBarrier() }

        // The map opens at the last fix, else at the saved city centre.
        val lastLocation: Location? = app.location4.LocationTracker.lastLocation
        val point: LatLngPoint = if (lastLocation != null) {
            com.bumptech.glide.d_2.F(lastLocation)
        } else {
            DriverState.cityCenter ?: City.TAXI_SPB.center
        }
        val mapViewOptions = MapViewOptions(
            MapCameraPosition(point, 15f),
            MapFactories.getMapLabelId(this),
            ContextCompat.getColor(this, 2131099760)
        )
        mapView = AppMapView(this, mapViewOptions)
        binding.mapContainer.addView(mapView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mapView.onCreate(savedInstanceState)
        mapView.registerGlobalCallback(ActionDispatcher(this, 13)::invoke)

        viewModel.observe(this)
    }

    /** Every state is drawn on the map and in the footer once the map is ready. */
    override fun bindView(view: Any?) {
        val state = view as BarriersViewState
        mapView.registerCallback("showBarriers", MapActionLambda(12, this, state)::invoke)
    }

    /** A barrier marker event moves the camera to its position. */
    override fun setListener(event: AddressPickerEvent) {
        if (event is BarrierMarkerItem) {
            mapView.registerCallback("moveCameraToBarrier", ActionDispatcher(event, 14)::invoke)
        }
    }

    /** A drag of the map by the user closes the barrier shown in the footer. */
    override fun onCameraMoveStarted(byGesture: Boolean) {
        val state = viewModel.requireState()
        if (byGesture && state.footerState is Barrier) {
            viewModel.setState(state.copy(footerState = HiddenState))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The map view gets every lifecycle callback in the activity's order. */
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

    override fun onSaveInstanceState(outState: Bundle) {
        mapView.mapViewController.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }
}
