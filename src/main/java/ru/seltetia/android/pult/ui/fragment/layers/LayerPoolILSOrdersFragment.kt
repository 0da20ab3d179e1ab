/*
 * Builds the orders map layer's screen and acts as the view that a LayerPoolILSOrdersPresenter
 * drives. onCreateView checks that every required view is present, keeps them in bindings, and
 * sets up the refresh and filter buttons according to the vehicle type saved under APP_TYPE.
 * onBindData attaches the presenter, loads orders and adds the map listeners, and onSetupViews
 * undoes each of those steps. The presenter then calls back into updateOrders, the status row, the
 * filter title and the dialogs, which are created on first use and dismissed in onDestroyView.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.balance.ValueMapper
import app.callbacks.DeferredAction
import app.callbacks.LayerPoolILSOrdersClickListener
import app.callbacks.OrderListFragment
import colors.ColorResolver
import app.dialogs.CarTypeSelectDialog
import app.driver.settings.InspectionStatus
import app.driverprofile.MapActionLambda
import app.form.AppHelpers
import app.location4.LocationTracker
import app.mapevents.MarkerListener
import app.mapevents.MapTouchListener
import listeners.MapLoadedListener
import app.maps.ZoomPosition
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.nav.ActivityBinding2
import app.nav.IconTextRowBinding
import app.order3.Order
import app.orders2.HotOrderData
import app.picker.ActionRunner
import app.picker.MessageDialog
import app.route.OrderPosition
import app.settings.AppSettings
import app.support.AddBankCardBinding
import app.dialogs.MessageDialogBuilder
import app.util.AppUtils
import app.view.orders.HotOrdersView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolILSOrdersPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView

class LayerPoolILSOrdersFragment : OrderListFragment(), HotOrdersView, MarkerListener, MapLoadedListener, MapTouchListener {

    /**
     * Filled through the binder in the companion file, which registers it under the field name
     * "presenter".
     */
    @InjectPresenter
    lateinit var presenter: LayerPoolILSOrdersPresenter

    /**
     * Holds the views from onCreateView and is nulled in onDestroyView. Every later access uses
     * ?., so presenter callbacks that arrive after that do nothing.
     */
    private var bindings: AddBankCardBinding? = null
    /**
     * Created on the first showErrorLoadingDialog call and reused after that. It is hidden, not
     * discarded, in onDestroyView.
     */
    private var bottomSheet: AddBankCardBinding? = null

    /**
     * Created on the first updateLayers call that has a context, and reused after that.
     */
    private var tariffFilterDialog: CarTypeSelectDialog? = null
    /**
     * Built once in showOpenShiftDialog. It stays null if no context was available.
     */
    private var alertDialog: MessageDialog? = null

    /**
     * Read only through ?. in this class, so while it is null all marker clearing, adding and
     * redrawing is skipped.
     */
    var mapLayer: ActivityBinding2? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root must be a ConstraintLayout because it is cast to one below.
        val view = inflater.inflate(R.layout.layer_array_orders_fragment, container, false)

        // Every view the layout must contain; the first one missing is reported
        var missingId = 2131362860
        // missingId is set before each lookup, so the exception names the first view that is
        // absent. The title view's ID is assigned only after its check fails, because success
        // returns early.
        val button = com.bumptech.glide.d_2.x(view, 2131362860) as FloatingActionButton?
        if (button != null) {
            missingId = 2131362881
            if (com.bumptech.glide.d_2.x(view, 2131362881) as LinearLayout? != null) {
                missingId = 2131362917
                val refreshButton = com.bumptech.glide.d_2.x(view, 2131362917) as FloatingActionButton?
                if (refreshButton != null) {
                    missingId = 2131363030
                    val rowView = com.bumptech.glide.d_2.x<View>(view, 2131363030)
                    if (rowView != null) {
                        val row = IconTextRowBinding.bind(rowView)
                        val titleView = com.bumptech.glide.d_2.x(view, 2131363536) as FontableTextView?
                        if (titleView != null) {
                            val layout = view as ConstraintLayout
                            val binding = AddBankCardBinding()
                            binding.root = layout
                            binding.button = button
                            binding.row = row
                            binding.titleView = titleView
                            bindings = binding

                            // The refresh and filter buttons share one listener class and differ
                            // only by the integer argument, 0 or 1.
                            refreshButton.setOnClickListener(LayerPoolILSOrdersClickListener(this, 0))
                            // Falls back to AppType.UNKNOWN when the setting is absent or not
                            // recognised.
                            val appType = AppType.resolver.findOrDefault(
                                AppType.UNKNOWN,
                                AppSettings.getString("APP_TYPE", "UNKNOWN")
                            )
                            // For GRUZ the filter button is hidden and gets neither a click
                            // listener nor an icon.
                            if (appType.vehicleType in arrayOf(VehicleType.GRUZ)) {
                                hideFilterButton()

                            } else {
                                bindings?.let {
                                    (it.button as FloatingActionButton).setOnClickListener(
                                        LayerPoolILSOrdersClickListener(this, 1)
                                    )
                                }

                                bindings?.let {
                                    // GRUZ has already been excluded here, so ic_map_settings is
                                    // chosen only for the two tow-truck types. TAXI, for example,
                                    // gets the fill icon.
                                    val vehicleType = AppType.resolver.findOrDefault(
                                        AppType.UNKNOWN,
                                        AppSettings.getString("APP_TYPE", "UNKNOWN")
                                    ).vehicleType
                                    (it.button as FloatingActionButton).setImageResource(
                                        when (vehicleType) {
                                            VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI -> {
                                                R.drawable.ic_map_settings
                                            }
                                            else -> {
                                                R.drawable.ic_baseline_format_color_fill_24
                                            }
                                        }
                                    )
                                }
                            }

                            // This is the same ConstraintLayout that was inflated above.
                            return bindings?.root as ConstraintLayout?
                        }
                        missingId = 2131363536
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // bindings is cleared before the dialogs are closed. A callback arriving after this sees
        // null views but still finds the dialogs.
        bindings = null
        tariffFilterDialog?.dismissDialog()
        bottomSheet?.hide()
        alertDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMapAsync(MapActionLambda(6, this, view))
    }

    /**
     * Reverses onBindData: it detaches the presenter, clears the map, removes all three listeners
     * and resets refreshEnabled to true.
     */
    override fun onSetupViews() {
        hideProgress()
        InspectionStatus.instance.detach(presenter)
        mapLayer?.let {
            it.clearMarkers()
            it.redraw()
        }
        refreshEnabled = true
        removeMarkerListener(this)
        removeMapLoadedListener(this)
        removeMapTouchListener(this)
    }

    /**
     * Set to false by a single-tap auto-zoom change and back to true in onSetupViews. While it is
     * false, updateOrders still draws positions but skips setOrders.
     */
    var refreshEnabled = true

    override fun onBindData() {
        // The screen is logged under the name "LayerHotOrdersFragment", not under this class name.
        AppUtils.logFragmentScreen(this, "LayerHotOrdersFragment")

        AppUtils.logLayerShown(this)

        InspectionStatus.instance.attach(presenter)
        presenter.loadOrders()
        addMarkerListener(this)
        addMapLoadedListener(this)
        addMapTouchListener(this)
    }

    override fun notifyMapLoaded() {
        mapLayer?.onMapLoaded()
    }

    /**
     * A change with singleTap false leaves refreshEnabled as it is.
     */
    override fun onAutoZoomChanged(singleTap: Boolean) {
        if (singleTap) {
            refreshEnabled = false
        }
    }

    /**
     * Returns false for every marker and does nothing else.
     */
    override fun onMarkerClick(marker: ZoomPosition) = false

    override fun showOrdersDisabledError() {
        (bindings?.row as IconTextRowBinding?)?.rowLayout?.visibility = View.GONE
    }

    /**
     * Nothing is shown while no activity is attached.
     */
    override fun showErrorLoadingDialog() {
        activity?.let { activity ->
            if (bottomSheet == null) {
                bottomSheet = AddBankCardBinding(activity)
            }
            bottomSheet?.show(ActionRunner(this, 5))
        }
    }

    override fun hideErrorLoadingDialog() {
        bottomSheet?.hide()
    }

    /**
     * The map is cleared and redrawn even for an empty list, which then returns before setOrders,
     * so the earlier bound list stays. Example: location known, and two orders of which only one
     * has a first address with isLocationMissing() true. That gives [rounded location, that
     * address's location] and one OrderPosition.
     */
    override fun updateOrders(orders: List<Order>) {
        mapLayer?.let {
            it.clearMarkers()
            it.redraw()
        }

        // Locks on the caller's list object while iterating it.
        synchronized(orders) {
            if (orders.isEmpty()) {
                return
            }

            val filteredOrders: MutableList<Any> = ArrayList()
            val lastLocation = LocationTracker.lastLocation
            val currentLocation = if (lastLocation != null) {
                app.util.AppUtils.roundLocation(lastLocation, -1)
            } else {
                null
            }
            if (currentLocation != null) {
                filteredOrders.add(currentLocation)
            }

            // Orders with no addresses, or whose first address fails the check, add nothing.
            for (order in orders) {
                val address = order.addresses.firstOrNull()
                if (address != null && address.isLocationMissing()) {
                    filteredOrders.add(address.location)
                    mapLayer?.addPosition(
                        OrderPosition(
                            order,
                            address.location
                        )
                    )
                }
            }
            // Redrawn once, after all positions are added.
            mapLayer?.redraw()
            if (refreshEnabled) {
                setOrders(filteredOrders)
            }
        }
    }

    /**
     * If context is null, alertDialog stays null, nothing is shown, and the next call tries again.
     */
    override fun showOpenShiftDialog() {
        if (alertDialog == null) {
            alertDialog = context?.let {
                val builder = MessageDialogBuilder(MessageDialog(it), 5)
                builder.setPositiveButton(
                    AppHelpers.applyDimensions(2131951861, builder, 2131952427, 2131951718),
                    DeferredAction(0, this, it)
                )
                // The negative button has no action.
                builder.setNegativeButton(2131951675, null)
                builder.build()
            }
        }
        alertDialog?.apply {
            // The container is hidden before the dialog is shown.
            setContainerVisible(false)
            showDialog()
        }
    }

    /**
     * The row is made visible before the icon and label are chosen. NO_COORDINATES clears the
     * tint; the other two cases tint green, or clear the tint when there is no context.
     */
    override fun showOrderDetails2(why: HotOrderData) {
        (bindings?.row as IconTextRowBinding?)?.rowLayout?.setVisibility(View.VISIBLE)
        when (why) {
            HotOrderData.NO_COORDINATES -> {
                (bindings?.row as IconTextRowBinding?)?.iconView?.setColorFilter(null)
                (bindings?.row as IconTextRowBinding?)?.iconView?.setImageResource(R.drawable.ic_baseline_edit_calendar_24)
                (bindings?.row as IconTextRowBinding?)?.labelView?.setText(R.string.events)
            }
            HotOrderData.TORDEREL_REQUIRED -> {
                val color = context?.let {
                    ColorResolver.resolveColor(it, R.color.green)
                }
                if (color != null) {
                    (bindings?.row as IconTextRowBinding?)?.iconView?.setColorFilter(color)
                } else {
                    (bindings?.row as IconTextRowBinding?)?.iconView?.setColorFilter(null)
                }
                (bindings?.row as IconTextRowBinding?)?.iconView?.setImageResource(R.drawable.ic_access_time_black_24dp)
                (bindings?.row as IconTextRowBinding?)?.labelView?.setText(R.string.show_hot_orders)

            }
            HotOrderData.SHIFT_IS_CLOSED_AND_RATE_IS_LOW -> {
                val color = context?.let {
                    ColorResolver.resolveColor(it, R.color.green)
                }
                if (color != null) {
                    (bindings?.row as IconTextRowBinding?)?.iconView?.setColorFilter(color)
                } else {
                    (bindings?.row as IconTextRowBinding?)?.iconView?.setColorFilter(null)
                }
                (bindings?.row as IconTextRowBinding?)?.iconView?.setImageResource(R.drawable.ic_icon_route)
                (bindings?.row as IconTextRowBinding?)?.labelView?.setText(R.string.detailed_steps)
            }
        }
    }

    /**
     * Passes the bound list to getMapAsync in a MapActionLambda tagged 7, mirroring the tag-6 call
     * in onViewCreated.
     */
    override fun setOrders(bound: List<Any>) {
        getMapAsync(MapActionLambda(7, this, bound))
    }

    override fun showFilterButton() {
        bindings?.let {
            (it.button as FloatingActionButton).show()
        }
    }

    override fun hideFilterButton() {
        bindings?.let {
            (it.button as FloatingActionButton).hide()
        }
    }

    override fun showFilterName() {
        (bindings?.titleView as FontableTextView?)?.setText(R.string.filter_tariff_orders)
    }

    /**
     * Only TAXI changes the title. An empty set shows the bare label. Otherwise each ID is passed
     * through ValueMapper(3), so {4, 9} becomes "label: <mapped 4>, <mapped 9>".
     */
    override fun setLayers(filterTariffIds: Set<Int>) {
        val appType = AppType.resolver.findOrDefault(
            AppType.UNKNOWN,
            AppSettings.getString("APP_TYPE", "UNKNOWN")
        )
        if (appType.vehicleType == VehicleType.TAXI) {
            if (filterTariffIds.isEmpty()) {
                bindings?.let {
                    (it.titleView as FontableTextView).setText(R.string.filter_tariff_orders)
                }
            } else {
                bindings?.let {
                    (it.titleView as FontableTextView).text =
                        getString(R.string.filter_tariff_orders) + ": " +
                            filterTariffIds.joinToString(", ") { ValueMapper(3)(it).toString() }
                }
            }
        }
    }

    /**
     * The dialog is created once and reports the chosen IDs to presenter.onFilterTariffsSelected.
     * With no context on the first call, nothing is shown.
     */
    override fun updateLayers(selectedTariffIds: Set<Int>) {
        if (tariffFilterDialog == null) {
            context?.let {
                tariffFilterDialog = CarTypeSelectDialog(it, presenter::onFilterTariffsSelected)
            }
        }

        tariffFilterDialog?.show(selectedTariffIds)
    }
}
