/*
 * Map-layer fragment that builds its views by hand in onCreateView, colours the buttons, adds two
 * status tabs and wires click, tab and segment listeners. onBindData asks the presenter to load
 * data and registers this fragment for map-loaded events. It also posts message 0 to a main-looper
 * handler after 250 ms. onSetupViews undoes those registrations, drops pending message 0 and
 * removes the tile overlay. The presenter then drives the screen through the MinimalkasView
 * methods, which toggle a bottom warning row, a status label, two floating buttons and a filter
 * card. binding exists only between onCreateView and onDestroyView, so every view update goes
 * through null-safe calls.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import app.anim.FragmentAnimationListener

import app.callbacks.DeferredCall
import app.callbacks.LayerMapAction
import app.callbacks.LayerMinimalkasClickListener
import app.callbacks.MessageRouter
import app.callbacks.OrderListFragment
import app.callbacks.ResultAdapter

import colors.ColorResolver

import app.dialogs.CarTypeSelectDialog

import app.firebase.media.EmptySessionCallback

import app.maps.ZoomPosition
import app.mapevents.MarkerListener
import app.maplisteners.PolylineListener
import listeners.MapLoadedListener
import app.maps.util.AppType
import app.maps.util.MapTypeResolver
import app.maps.util.VehicleType

import app.nav.IconTextRowBinding
import app.nav.MinimalkasBinding

import app.picker.ActionRunner
import app.picker.MessageDialog

import app.popups.DialogHelper

import app.settings.AppSettings

import app.support.AddBankCardBinding

import app.tiles.TileOverlay

import widgets.SegmentSelectedListener

import app.util.AppUtils

import app.util4.InputUtils
import app.util4.Toaster

import app.view.orders.MinimalkasView

import com.bumptech.glide.d_2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

import moxy.presenter.InjectPresenter

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.layers.LayerMinimalkasPresenter
import ru.seltetia.android.pult.ui.activity.MinimalkasActivity
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.SegmentedView

/**
 * View for LayerMinimalkasPresenter, and also the marker, polyline, segment-selection and
 * map-loaded listener for the map it draws on.
 */
class LayerMinimalkasFragment : OrderListFragment(), MinimalkasView, MarkerListener, PolylineListener, SegmentSelectedListener, MapLoadedListener {
    @InjectPresenter
    lateinit var presenter: LayerMinimalkasPresenter
    /**
     * Assigned in onCreateView and cleared in onDestroyView; each access casts and uses ?. so
     * presenter calls that arrive without a view do nothing.
     */
    var binding: MinimalkasBinding? = null
    
    /**
     * Created on the first updateRange call that finds an activity, then reused; dismissed in
     * onDestroy.
     */
    var pickerDialog: CarTypeSelectDialog? = null
    /**
     * Created on the first showErrorLoadingDialog call that finds an activity; hidden by
     * hideErrorLoadingDialog and onDestroy.
     */
    var popupMenu: AddBankCardBinding? = null
    /**
     * Only read in onDestroy, where its dialog is dismissed.
     */
    var dialogHolder: DialogHelper? = null
    /**
     * Built once in onBindData on the main looper; onSetupViews removes its pending message 0.
     */
    var handler: Handler? = null
    /**
     * Removed, cleared and released in onSetupViews.
     */
    var overlay: TileOverlay? = null
    
    /**
     * Both are loaded in onCreateView; showFilter plays the first and hideFilter the second on the
     * filter card.
     */
    var showAnimation: Animation? = null
    var hideAnimation: Animation? = null
    
    /**
     * Filled in onCreateView; applyButtonState picks the active or the inactive pair for the
     * zoomMinus button.
     */
    var activeBackgroundColor = 0
    var activeIconColor = 0
    var inactiveBackgroundColor = 0
    var inactiveIconColor = 0
    
    var secondaryColor = 0
    var mutedColor = 0
    var textColor = 0
    var hintColor = 0
    
    val defaultZoom = 10.2
    val listeners = ArrayList<Any>()
    var enabled = true

    /**
     * The bottom row is shared with the zones warning, so hiding it here also hides a zones
     * message that is showing.
     */
    override fun hideBlackListError() {
        (binding?.bottomLayout as IconTextRowBinding?)?.rowLayout?.visibility = View.GONE
    }

    /**
     * Marks the zoomMinus button active and slides the filter card in; hideFilter is the
     * counterpart.
     */
    override fun showFilter() {
        applyButtonState(true)
        (binding?.segmentLayout as CardView?)?.visibility = View.VISIBLE
        (binding?.segmentLayout as CardView?)?.startAnimation(showAnimation)
    }

    /**
     * The colour comes from resources only while a context is attached; otherwise plain red is
     * used so the icon is still tinted.
     */
    override fun showBlackListError() {
        val errorColor = if (context != null) {
            ColorResolver.getColor(requireContext(), 2131099830)
        } else {
            Color.RED
        }
        (binding?.bottomLayout as IconTextRowBinding?)?.iconView?.setColorFilter(errorColor)
        (binding?.bottomLayout as IconTextRowBinding?)?.iconView?.setImageResource(R.drawable.ic_error_outline_white_24px)
        (binding?.bottomLayout as IconTextRowBinding?)?.labelView?.setText(R.string.layer_minimalkas_error)
        (binding?.bottomLayout as IconTextRowBinding?)?.rowLayout?.visibility = View.VISIBLE
    }

    /**
     * Sets no colour filter, so the icon keeps whatever tint an earlier showBlackListError call
     * gave it.
     */
    override fun showZonesWarning() {
        (binding?.bottomLayout as IconTextRowBinding?)?.iconView?.setImageResource(R.drawable.ic_error_outline_white_24px)
        (binding?.bottomLayout as IconTextRowBinding?)?.labelView?.setText(R.string.minimalkas_zones_inactive)
        (binding?.bottomLayout as IconTextRowBinding?)?.rowLayout?.visibility = View.VISIBLE
    }

    override fun hideZonesWarning() {
        (binding?.bottomLayout as IconTextRowBinding?)?.rowLayout?.visibility = View.GONE
    }

    /**
     * showActive and showInactive only swap the text of the status label.
     */
    override fun showActive() {
        (binding?.statusTypeTextView as FontableTextView?)?.setText(R.string.minimalkas_active)
    }

    override fun showInactive() {
        (binding?.statusTypeTextView as FontableTextView?)?.setText(R.string.minimalkas_inactive)
    }

    /**
     * Does nothing if the popup was never created.
     */
    override fun hideErrorLoadingDialog() {
        popupMenu?.hide()
    }

    /**
     * Shows or hides the zoomPlus floating button.
     */
    override fun showClassFilterVisibility() {
        (binding?.zoomPlus as FloatingActionButton?)?.show()
    }

    override fun hideClassFilterVisibility() {
        (binding?.zoomPlus as FloatingActionButton?)?.hide()
    }

    /**
     * Reverses the setup done in onBindData: the fragment leaves both listener lists, its delayed
     * message is dropped and the overlay is discarded.
     */
    override fun onSetupViews() {
        hideProgress()
        
        // Throws if the presenter has not been injected
        presenter.javaClass
        
        // The fragment is registered in two places, so it is removed from both.
        val parent = parentFragment
        if (parent is MainMapFragment) {
            parent.mapLoadedListeners.remove(this)
        }
        removeMapLoadedListener(this)
        
        getMapAsync(LayerMapAction(this, 0))
        
        // Only what == 0 is removed, the message that onBindData posts.
        handler?.removeMessages(0)
        overlay?.remove()
        overlay?.clear()
        // Nulling the field means a second call skips both overlay calls.
        overlay = null
    }

    /**
     * Unlike showFilter, the card's visibility is not set here; the hide animation carries a
     * listener built with this fragment.
     */
    override fun hideFilter() {
        applyButtonState(false)
        (binding?.segmentLayout as CardView?)?.startAnimation(hideAnimation)
    }

    /**
     * The dialog is made once and reused; it gets a one-element set holding range2. With no
     * activity and no dialog yet, nothing is shown.
     */
    override fun updateRange(range: Int, range2: Int) {
        val act = activity
        if (pickerDialog == null && act != null) {
            pickerDialog = CarTypeSelectDialog(act, LayerMapAction(this, 1))
        }
        pickerDialog?.show(setOf(range2))
    }

    /**
     * Same lazy pattern as updateRange, with an ActionRunner passed to show.
     */
    override fun showErrorLoadingDialog() {
        val act = activity
        if (popupMenu == null && act != null) {
            popupMenu = AddBankCardBinding(act)
        }
        popupMenu?.show(ActionRunner(this, 4))
    }

    /**
     * A detached fragment drops the items; otherwise the list and its type are handed to the UI
     * thread.
     */
    override fun showItems(itemType: Int, dataList: List<*>) {
        val act = activity ?: return
        act.runOnUiThread(DeferredCall(this, dataList, itemType, 0))
    }

    /**
     * Consumes the click only for markers whose sessionToken is an EmptySessionCallback, opening
     * MinimalkasActivity when an activity is present; every other marker returns false.
     */
    override fun onMarkerClick(marker: ZoomPosition): Boolean {
        if (marker.sessionToken is EmptySessionCallback) {
            val act = activity
            if (act != null) {
                act.startActivity(Intent(activity, MinimalkasActivity::class.java))
            }
            return true
        }
        return false
    }

    /**
     * Tab 0 shows only the bottom segment and any other tab shows only the top one. For example,
     * position 1 makes segmentTop visible and hides segmentBottom; a null binding counts as
     * position 0.
     */
    fun updateSegmentVisibility() {
        val position = (binding?.statusTabs as TabLayout?)?.selectedTabPosition ?: 0
        val showOrders = position == 0
        
        (binding?.segmentTop as SegmentedView?)?.visibility = if (showOrders) View.GONE else View.VISIBLE
        (binding?.segmentBottom as SegmentedView?)?.visibility = if (showOrders) View.VISIBLE else View.GONE
    }

    /**
     * Dropped while no context is attached.
     */
    override fun showErrorMessage(errorMessage: String) {
        val ctx = context
        if (ctx != null) {
            Toaster.showError(ctx, errorMessage)
        }
    }

    /**
     * Logs the screen, then starts loading through the presenter before joining the map-loaded
     * listener lists.
     */
    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "LayerMinimalkasFragment")
        AppUtils.logLayerShown(this)
        
        val p = presenter
        p.viewState.showClassFilterVisibility()
        p.loadMinimalkas()
        
        val parent = parentFragment
        if (parent is MainMapFragment) {
            val list = parent.mapLoadedListeners
            // The contains check keeps repeated calls from adding the fragment twice.
            if (!list.contains(this)) {
                list.add(this)
            }
        }
        addMapLoadedListener(this)
        
        // Reused across calls; each call queues another message 0 after 250 ms.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper(), MessageRouter(this, 1))
        }
        handler?.sendEmptyMessageDelayed(0, 250)
    }

    /**
     * Called when the map finishes loading; it only queues work on the map.
     */
    override fun notifyMapLoaded() {
        getMapAsync(LayerMapAction(this, 2))
    }

    /**
     * Recolours only zoomMinus; zoomPlus gets its inactive colours once, in onCreateView.
     */
    fun applyButtonState(isSelected: Boolean) {
        if (isSelected) {
            (binding?.zoomMinus as FloatingActionButton?)?.setColorFilter(activeIconColor)
            (binding?.zoomMinus as FloatingActionButton?)?.backgroundTintList = ColorStateList.valueOf(activeBackgroundColor)
        } else {
            (binding?.zoomMinus as FloatingActionButton?)?.setColorFilter(inactiveIconColor)
            (binding?.zoomMinus as FloatingActionButton?)?.backgroundTintList = ColorStateList.valueOf(inactiveBackgroundColor)
        }
    }

    /**
     * Finds each view by ID, throws if any is missing, fills the binding, then styles the views
     * and attaches listeners.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_layer_minimalkas, container, false)
        
        // Manual binding
        val btnCar = d_2.x(view, R.id.zoom_minus) as FloatingActionButton?
        val btnLocation = d_2.x(view, R.id.zoom_plus) as FloatingActionButton?
        val ivBlackFilter = d_2.x(view, R.id.imageView) as ImageView?
        val llBlackFilter = d_2.x(view, R.id.linearLayout) as LinearLayout?
        val tvBlackFilter = d_2.x(view, R.id.error_text) as FontableTextView?
        
        val bottomLayout = d_2.x<View>(view, R.id.bottomLayout)
        // Stays null unless the first six views were all found.
        var blackFilterLayout: IconTextRowBinding? = null
        
        val segmentTop = d_2.x(view, R.id.segment_top) as SegmentedView?
        val llFilterLayout = d_2.x(view, R.id.segmentLayout) as CardView?
        val segmentBottom = d_2.x(view, R.id.segment_bottom) as SegmentedView?
        val tabLayout = d_2.x(view, R.id.statusTabs) as TabLayout?
        val tvFilterLabel = d_2.x(view, R.id.statusTypeTextView) as FontableTextView?
        
        var missingId = 0
        // The chain stops at the first absent view in this order, so only one ID is reported.
        if (btnCar == null) missingId = R.id.zoom_minus
        else if (btnLocation == null) missingId = R.id.zoom_plus
        else if (ivBlackFilter == null) missingId = R.id.imageView
        else if (llBlackFilter == null) missingId = R.id.linearLayout
        else if (tvBlackFilter == null) missingId = R.id.error_text
        else if (bottomLayout == null) missingId = R.id.bottomLayout
        else {
            // The row binding checks its own children before the remaining views are checked
            blackFilterLayout = IconTextRowBinding.bind(bottomLayout)
            if (segmentTop == null) missingId = R.id.segment_top
            else if (llFilterLayout == null) missingId = R.id.segmentLayout
            else if (segmentBottom == null) missingId = R.id.segment_bottom
            else if (tabLayout == null) missingId = R.id.statusTabs
            else if (tvFilterLabel == null) missingId = R.id.statusTypeTextView
        }
        
        // getResourceName gives the full package:type/name form of the missing ID.
        if (missingId != 0) {
             throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(missingId)))
        }
        // The inflated layout root must be a ConstraintLayout, or this cast throws.
        val root = view as ConstraintLayout

        binding = MinimalkasBinding().apply {
            this.root = root
            zoomMinus = btnCar
            zoomPlus = btnLocation
            imageView = ivBlackFilter
            errorText = tvBlackFilter
            this.bottomLayout = blackFilterLayout
            this.segmentTop = segmentTop
            segmentLayout = llFilterLayout
            this.segmentBottom = segmentBottom
            statusTabs = tabLayout
            statusTypeTextView = tvFilterLabel
        }
        
        // All colours are resolved once per view creation from the inflater's context.
        inactiveIconColor = ColorResolver.getColor(inflater.getContext(), R.color.black)
        inactiveBackgroundColor = ColorResolver.getColor(inflater.getContext(), R.color.white)
        activeBackgroundColor = ColorResolver.getColor(inflater.getContext(), R.color.light_theme_color_accent_primary)
        activeIconColor = ColorResolver.getColor(inflater.getContext(), R.color.white_87_opacity) 
        secondaryColor = ColorResolver.getColor(inflater.getContext(), R.color.material_grey_800)
        mutedColor = ColorResolver.getColor(inflater.getContext(), R.color.material_grey_300)
        textColor = ColorResolver.getColor(inflater.getContext(), R.color.black_p54)
        hintColor = ColorResolver.getColor(inflater.getContext(), R.color.material_grey_850)

        (binding?.errorText as FontableTextView?)?.setOnClickListener(LayerMinimalkasClickListener(this, 0))
        (binding?.zoomMinus as FloatingActionButton?)?.setOnClickListener(LayerMinimalkasClickListener(this, 1))
        (binding?.statusTypeTextView as FontableTextView?)?.setOnClickListener(LayerMinimalkasClickListener(this, 2))
        
        // The zoomMinus button starts in its inactive colours, matching a hidden filter card.
        applyButtonState(false)
        (binding?.zoomPlus as FloatingActionButton?)?.setOnClickListener(LayerMinimalkasClickListener(this, 3))
        (binding?.zoomPlus as FloatingActionButton?)?.setColorFilter(inactiveIconColor)
        (binding?.zoomPlus as FloatingActionButton?)?.backgroundTintList = ColorStateList.valueOf(inactiveBackgroundColor)
        
        if (binding != null) {
            // The APP_TYPE setting goes through MapTypeResolver, which falls back to
            // AppType.UNKNOWN. If its vehicle type is one of these three, zoomPlus gets the car
            // icon; otherwise it gets the location icon. A resolved TOW_TRUCK_TAXI, for instance,
            // gives the car icon.
            val vehicles = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
            val typeStr = AppSettings.getString("APP_TYPE", "UNKNOWN")
            val vType = MapTypeResolver.findOrDefault(AppType.UNKNOWN, typeStr).vehicleType
            val iconRes = if (vType in vehicles) R.drawable.ic_car_black_48dp else R.drawable.ic_location_searching_black_fab_24dp
            (binding?.zoomPlus as FloatingActionButton?)?.setImageResource(iconRes)
        }
        
        // The click listener set below on statusTypeTextView replaces the one set on it earlier,
        // since a view keeps a single click listener.
        binding?.let { bind ->
            val statusTabs = bind.statusTabs as TabLayout
            val tab1 = statusTabs.newTab()
            tab1.setText(getString(R.string.free).uppercase())
            // tabCount is 0 only for this first add, so the free tab starts selected and the busy
            // tab, added when tabCount is 1, does not.
            statusTabs.addTab(tab1, statusTabs.tabCount == 0)
            
            val tab2 = statusTabs.newTab()
            tab2.setText(getString(R.string.busy).uppercase())
            statusTabs.addTab(tab2, statusTabs.tabCount == 0)
            
            // Tab changes go to a ResultAdapter built with this fragment.
            statusTabs.addOnTabSelectedListener(ResultAdapter(this@LayerMinimalkasFragment, 0))
            
            (bind.segmentBottom as SegmentedView).setItems(0, listOf(getString(2131952936), getString(2131952641)))
            (bind.segmentTop as SegmentedView).setItems(0, InputUtils.getShortWeekdays2())
            
            (bind.statusTypeTextView as FontableTextView).setOnClickListener(LayerMinimalkasClickListener(this@LayerMinimalkasFragment, 4))
            (bind.imageView as ImageView).setOnClickListener(LayerMinimalkasClickListener(this@LayerMinimalkasFragment, 5))
            
            // Loaded again on each onCreateView, replacing the previous animations.
            showAnimation = AnimationUtils.loadAnimation(inflater.getContext(), R.anim.slide_in_up_short)
            hideAnimation = AnimationUtils.loadAnimation(inflater.getContext(), R.anim.slide_out_down_short)
            
            hideAnimation?.setAnimationListener(FragmentAnimationListener(this@LayerMinimalkasFragment, 2))
            
            // With the free tab selected, this first call shows the bottom segment and hides the
            // top one.
            updateSegmentVisibility()
        }

        // Same root view as inflated; the binding holds it until onDestroyView.
        return binding?.root as ConstraintLayout?
    }
    
    /**
     * Queues work on the map and closes the popup and both dialogs that may still be open. Any
     * exception from dismissing the message dialog is swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        getMapAsync(LayerMapAction(this, 0))
        popupMenu?.hide()
        pickerDialog?.dismissDialog()
        try {
            (dialogHolder?.dialog as MessageDialog?)?.dismiss()
        } catch (e: Exception) {
            // ignore
        }
    }
    
    /**
     * Releases the views; methods that use the binding become no-ops from here on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment itself, as SegmentSelectedListener, receives selections from both segments. These
        // listeners are attached here, after onCreateView has built the binding.
        super.onViewCreated(view, savedInstanceState)
        (binding?.segmentBottom as SegmentedView?)?.setOnSegmentItemSelectedListener(this)
        (binding?.segmentTop as SegmentedView?)?.setOnSegmentItemSelectedListener(this)
    }
}
