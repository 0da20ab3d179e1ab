/*
 * Map layer fragment that shows other drivers' positions and a tariff filter. onCreateView builds
 * a CardHolderBinding from a filter button and a label. onBindData starts the presenter's load, a
 * 10-second periodic refresh and the marker and map-loaded callbacks; onSetupViews cancels the
 * refresh and removes those callbacks. The presenter drives the screen through the DriversMapView
 * methods: showDrivers draws positions through mapController and fits the camera once, showLayers
 * writes the filter label, and hideLayers opens the tariff dialog.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import kotlinx.coroutines.CoroutineScope
import analytics.ScreenLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.balance.ClickDispatcher
import app.callbacks.OrderListFragment
import app.camera.CardHolderBinding
import app.common2.LayerHelper
import app.coroutine.DispatchedSuspendLambda
import app.dialogs.CarTypeSelectDialog
import app.driverprofile.MapActionLambda
import app.form.ActionDispatcher
import app.geo2.LatLngPoint
import app.location4.LocationTracker
import app.maps.ZoomPosition
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.nav.ActivityBinding2
import app.route.DriverPosition
import app.settings.AppSettings
import app.util2.PeriodicLaunchers
import app.util4.Toaster
import app.utils.AppUtils
import app.view.orders.DriversMapView
import com.bumptech.glide.d_2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import app.maps.listener.MarkerClickListener
import listeners.MapLoadedListener
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.android.pult.mvp.presenter.layers.LayerDriversMapPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import id.LocationEvent

class LayerDriversMapFragment : OrderListFragment(), DriversMapView, MarkerClickListener,
    MapLoadedListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; presenter callbacks can arrive while it is
     * null, so methods that touch it check it first.
     */
    @JvmField
    var mapBinding: CardHolderBinding? = null

    @InjectPresenter
    lateinit var presenter: LayerDriversMapPresenter

    /**
     * Created on the first hideLayers call and reused after that; onDestroyView dismisses it so it
     * does not outlive the view.
     */
    @JvmField
    var tariffMarkers: CarTypeSelectDialog? = null
    /**
     * Every use in this class checks it for null first, so driver and map callbacks do nothing
     * when it is unset.
     */
    @JvmField
    var mapController: ActivityBinding2? = null
    /**
     * Ensures the camera fits the driver positions only for the first non-empty list; later
     * refreshes leave the camera where it is.
     */
    @JvmField
    var boundsApplied = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(2131558717, container, false)
        // missingId is advanced before each lookup so the exception below names the view that was
        // not found.
        var missingId = 2131362860
        val filterButton = d_2.x(view, 2131362860) as FloatingActionButton?
        if (filterButton != null) {
            missingId = 2131363536
            val filterText = d_2.x(view, 2131363536) as FontableTextView?
            if (filterText != null) {
                mapBinding = CardHolderBinding(view as ConstraintLayout, filterButton, filterText)
                // ClickDispatcher runs action 5 of this fragment on each tap of the filter button.
                filterButton.setOnClickListener(ClickDispatcher(this, 5))

                // set default image according to open program type
                mapBinding!!.button.setImageResource(run {
                    // APP_TYPE is looked up with UNKNOWN as fallback; types whose vehicle is GRUZ
                    // or a tow truck get the first image, and every other type, including an
                    // unknown one, gets the second.
                    val vehicleTypes = arrayOf<VehicleType?>(
                        VehicleType.GRUZ,
                        VehicleType.TOW_TRUCK_GRUZ,
                        VehicleType.TOW_TRUCK_TAXI
                    )
                    if (vehicleTypes.contains(
                            AppType.resolver.findOrDefault(
                                AppType.UNKNOWN,
                                AppSettings.getString("APP_TYPE", "UNKNOWN")
                            ).vehicleType
                        )
                    ) 2131231155 else 2131231156
                })

                return mapBinding?.root
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapBinding = null
        if (tariffMarkers != null) {
            tariffMarkers!!.dismissDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map-dependent setup runs only once the map is ready, and receives the created view.
        getMapAsync(MapActionLambda(2, this, view))
    }

    override fun onBindData() {
        ScreenLogger.logFragmentScreen(this, "LayerDriversMapFragment")
        ScreenLogger.logLayerShown(this)
        presenter.loadDrivers()
        // A new periodic job starts only when there is none or the previous one has ended, so
        // binding again does not stack several timers.
        val loadJob = presenter.loadJob
        if (loadJob == null || !loadJob.isActive) {
            val presenterScope = presenter.presenterScope
            val block = DispatchedSuspendLambda(
                presenter,
                null,
                17
            )
            val durationUnit = DurationUnit.SECONDS
            // Both durations are 10 seconds; the job is stored on the presenter so onSetupViews
            // can cancel it.
            presenter.loadJob = PeriodicLaunchers.launchPeriodic(
                presenterScope,
                { (block as suspend CoroutineScope.() -> Unit).invoke(this) },
                10.toDuration(durationUnit),
                10.toDuration(durationUnit)
            )
        }
        this.addMarkerListener(this)
        this.addMapLoadedListener(this)
    }

    public override fun showLayers(filterTariffIds: Set<Int?>) {
        // The label is written only for taxi-type apps; for other vehicle types it keeps its
        // current text.
        if (AppType.resolver.findOrDefault(
                AppType.UNKNOWN,
                AppSettings.getString("APP_TYPE", "UNKNOWN")
            ).vehicleType == VehicleType.TAXI
        ) {
            if (mapBinding != null) {
                // Text is the prefix string, ": ", then a fixed string for an empty set, the
                // reason name of the only id, or a plural string with the count; e.g. ids {3, 7}
                // use the plural form for 2.
                mapBinding!!.text.setText(
                    (getString(2131952698) + ": ") +
                            if (filterTariffIds.isEmpty()) getString(2131951803) else if (filterTariffIds.size == 1) LayerHelper.getReasonName(
                                filterTariffIds.first()
                            ) else resources.getQuantityString(
                                2131820559,
                                filterTariffIds.size,
                                filterTariffIds.size
                            )
                )
            }
        }
    }

    public override fun hideLayers(selectedTariffIds: Set<Int?>) {
        if (tariffMarkers == null) {
            // The dialog's callback copies the chosen ids into a set and hands them to
            // ActionDispatcher action 5.
            tariffMarkers = CarTypeSelectDialog(
                requireContext()
            ) { tariffIds -> ActionDispatcher(this, 5)(tariffIds.toSet()) }
        }
        // Null ids are dropped, so the dialog only gets real tariff ids.
        tariffMarkers!!.show(selectedTariffIds.filterNotNull().toSet())
    }

    public override fun setDrivers(bound: List<LatLngPoint>) {
        // Fitting the camera to these points waits until the map is ready.
        getMapAsync(MapActionLambda(3, this, bound))
    }

    public override fun onSetupViews() {
        hideProgress()

        // Stops the refresh started in onBindData; removing both listeners keeps a hidden layer
        // from reacting to marker clicks or map loads.
        val loadJob = presenter!!.loadJob
        loadJob?.cancel(null)
        if (mapController != null) {
            mapController!!.beginBatch()
        }
        if (mapController != null) {
            mapController!!.endBatch()
        }

        removeMarkerListener(this)

        removeMapLoadedListener(this)
    }

    override fun onMarkerClick(marker: ZoomPosition): Boolean {
        // Returning false leaves the marker click unconsumed by this layer.
        return false
    }

    override fun showDrivers(list: List<LocationEvent>) {
        if (mapController != null) {
            mapController!!.beginBatch()
        }

        if (mapController != null) {
            mapController!!.endBatch()
        }

        // Iteration holds the list's monitor, so any writer that also synchronizes on the list
        // cannot change it mid-loop.
        synchronized(list) {
            if (!list.isEmpty()) {
                val locations = ArrayList<LatLngPoint>()

                // The device's last known location, when present, joins the camera bounds but is
                // not added as a driver, so the first fit also shows this device.
                val lastLocation = LocationTracker.lastLocation
                val ownPosition = if (lastLocation != null) {
                    AppUtils.toPoint(lastLocation, -1)
                } else {
                    null
                }
                if (ownPosition != null) {
                    locations.add(ownPosition)
                }
                if (mapController != null) {
                    mapController!!.beginBatch()
                }
                // Each driver's current location is both drawn on the map and added to the bounds.
                for (driver in list) {
                    val location = driver.curLoc
                    locations.add(location)

                    if (mapController != null) {
                        mapController!!.addDriver(DriverPosition(driver, location))
                    }
                }
                if (mapController != null) {
                    mapController!!.endBatch()
                }
                // The flag is set before the camera call, so only the first non-empty list moves
                // the camera.
                if (!this.boundsApplied) {
                    this.boundsApplied = true
                    setDrivers(locations)
                }
            }
        }
    }

    public override fun showFilterButton() {
        if (mapBinding != null) {
            mapBinding!!.button.show()
        }
    }

    public override fun hideFilterButton() {
        if (mapBinding != null) {
            mapBinding!!.button.hide()
        }
    }

    override fun notifyMapLoaded() {
        if (mapController != null) {
            mapController!!.refresh()
        }
    }

    /** The tapped driver's description, shown like the filter text. */
    override fun showDriverDescription(text: String) {
        // Returns quietly once the fragment is detached and has no context.
        val context = context ?: return
        Toaster.showMessageLong(context, text)
    }

    public override fun showFilterText(text: String) {
        val context = context
        if (context != null) {
            Toaster.showMessageLong(context, text)
        }
    }
}
