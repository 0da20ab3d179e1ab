package ru.seltetia.android.pult.ui.screens.search

import android.app.Activity
import android.content.Intent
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
import addressevents.AddressQuery
import app.address2.AddressEntity
import app.barriers.BarriersViewModelFactory
import app.base.BaseActivity
import app.di.AppComponentHolder
import app.dispatch.AndroidCompatUtils
import app.dispatch3.UiActionDispatcher
import app.driverprofile.MapActionLambda
import app.geo2.LatLngPoint
import app.location4.LocationTracker
import app.lorrabex.coroutines.DataPicker
import app.lorrabex.coroutines.SearchState
import app.map2.MapFactories
import app.map2.AppMapView
import app.maps.MapCameraPosition
import app.maps.MapViewOptions
import app.maps.render.MapRenderer
import app.model.City
import app.places.MapSearchRepository
import app.presenter.AddressPickerEvent
import app.presenter.ViewHostBinder
import app.settings2.DriverState
import app.ui.insets.InsetsPaddingFunction
import app.util.AppUtils
import com.google.android.material.appbar.MaterialToolbar
import insets.InsetsUtils
import javax.inject.Provider
import ru.seltetia.android.pult.R
import tgf.pult.design.view.PultButton
import work.scheduling.WindowUtils

/**
 * Lets the user pick an address by moving the map under its centre. It opens at EXTRA_ADDRESS when
 * given and returns the chosen address under EXTRA_ADDRESS with result -1 (RESULT_OK), or result 0
 * (RESULT_CANCELED) when there is none.
 */
class FindAddressOnMapActivity : BaseActivity(3), ViewHostBinder {

    /** The views of the screen. */
    class Views(
        val root: View,
        val toolbar: MaterialToolbar,
        val mapContainer: FrameLayout,
        val bottomCard: CardView,
        val addressText: TextView,
        val progress: View,
        val confirmButton: PultButton,
    )

    lateinit var binding: Views

    /** Builds the screen's view model (see BarriersViewModelFactory, kind 8). */
    val viewModelProvider: Provider<DataPicker> = Provider {
        val component = AppComponentHolder.get()
        DataPicker(component.parserProvider.get() as MapSearchRepository, component.gpsLocationProviderProvider.get())
    }

    private val viewModelHolder = ViewModelLazy(
        DataPicker::class,
        { viewModelStore },
        { BarriersViewModelFactory(this, 8) },
        { defaultViewModelCreationExtras }
    )

    val presenter: DataPicker
        get() = viewModelHolder.value

    lateinit var mapView: AppMapView

    /** The map, once it is ready. */
    var renderer: MapRenderer? = null

    /** The navigation bar's height, kept from the insets; the map logo is lifted clear of it. */
    var logoOffset = 0

    /** The first camera move animates to street zoom; later moves keep the user's zoom. */
    var zoomOnNextMove = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)
        val root = layoutInflater.inflate(R.layout.activity_find_address_on_map, null, false)
        binding = Views(
            root,
            root.findViewById(R.id.toolbar),
            root.findViewById(R.id.map_container),
            root.findViewById(R.id.bottom_card),
            root.findViewById(R.id.address_text),
            root.findViewById(R.id.view_progress),
            root.findViewById(R.id.confirm_button),
        )
        setContentView(root)
        AppUtils.logActivityScreen(this, "FindAddressOnMapActivity")
        InsetsUtils.applyInsets(binding.root, InsetsPaddingFunction(this, 26))
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.on_map_coordinates)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The passed address is read only once: a kept view model already has its address.
        if (presenter.selectedAddress == null) {
            presenter.selectedAddress = AndroidCompatUtils.getParcelableExtraSafe(intent, "EXTRA_ADDRESS", AddressEntity::class.java) as AddressEntity?
        }
        // The map opens at the passed address, else at the last fix, else at the saved city centre.
        val lastLocation: Location? = LocationTracker.lastLocation
        val point: LatLngPoint = presenter.selectedAddress?.location
            ?: (if (lastLocation != null) com.bumptech.glide.d_2.F(lastLocation) else null)
            ?: DriverState.cityCenter ?: City.TAXI_SPB.center
        val mapViewOptions = MapViewOptions(
            MapCameraPosition(point, 15f),
            MapFactories.getMapLabelId(this),
            ContextCompat.getColor(this, 2131099760)
        )
        mapView = AppMapView(this, mapViewOptions)
        binding.mapContainer.addView(mapView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mapView.onCreate(savedInstanceState)
        mapView.registerGlobalCallback(UiActionDispatcher(this, 13)::invoke)

        // The picked address is handed back through the event queue, see setListener.
        binding.confirmButton.setOnClickListener { presenter.postEvent(AddressQuery(presenter.selectedAddress)) }
        presenter.observe(this)
    }

    /**
     * The card shows the address found at the point, with the progress while it is looked up; the
     * camera follows a point set from elsewhere (the start address or the location fix).
     */
    override fun bindView(view: Any?) {
        val state = view as SearchState
        binding.progress.visibility = if (state.isLoading) View.VISIBLE else View.GONE
        binding.addressText.text = state.address?.buildTitle(true) ?: ""
        binding.confirmButton.isEnabled = !state.isLoading && state.address != null
        val point = state.point
        // A point the map already rests on (the one just looked up) moves nothing.
        if (point != null && point != renderer?.getProjection()?.target) {
            mapView.registerCallback("moveCamera", MapActionLambda(21, this, point)::invoke)
        }
    }

    /** AddressQuery finishes the screen with its address, or cancelled without one. */
    override fun setListener(event: AddressPickerEvent) {
        if (event is AddressQuery) {
            val address = event.address
            if (address == null) {
                setResult(Activity.RESULT_CANCELED)
            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_ADDRESS", address))
            }
            finish()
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
