/*
 * Shows a map layer of coefficient or order hexagons, with the on-screen controls and dialogs that
 * filter it, as the view the presenter drives. onCreate copies the layer type from the arguments
 * into a static field on the presenter that several methods read later. onCreateView builds the
 * binding, and onBindData starts a repeating presenter update and schedules a main-thread message
 * 250 ms later. The presenter then calls back through the view methods to fill labels, the hexagon
 * layer and the filter dialogs. onSetupViews undoes what onBindData started.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import app.util3.AppHelper2
import app.mapevents.MarkerListener
import app.maps.ZoomPosition
import app.geo2.LatLngPoint
import route.LabelType
import app.dialogs.MessageDialogBuilder
import app.callbacks.LayerCoefficientsCallback
import app.callbacks.LayerCoefficientsClickListener
import app.callbacks.MessageRouter
import app.callbacks.OrderListFragment
import cards.CardType
import app.coroutine.PultSettings
import app.di.AppComponentHolder
import app.dialogs.CarTypeSelectDialog
import dialogs.FilterDialogClickListener
import app.ui.dispatch.ActionDispatcher as FilterItemCallback
import app.belmedor.HexoModel
import holders.DialogHolder
import app.util2.PeriodicLaunchers
import app.nav.CardListBinding
import app.picker.MessageDialog
import app.picker.PultAdapter
import app.util4.PriceFormatter2
import route.Cluster
import app.settings.AppSettings
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.util.AppUtils
import app.view.orders.LayerCoefficientsView
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.d_2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.launch
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.layers.LayerCoefficientsPresenter
import ru.seltetia.android.pult.ui.view.BadgeView
import ru.seltetia.android.pult.ui.view.FontableTextView
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Also takes part in marker clicks: it registers itself in onViewCreated and unregisters in
 * onDestroyView, and it turns down every click.
 */
class LayerCoefficientsFragment : OrderListFragment(), LayerCoefficientsView, MarkerListener {

    @InjectPresenter
    lateinit var presenter: LayerCoefficientsPresenter

    /**
     * Set in onCreate from the app component's provider, cast to PultSettings, so it must not be
     * read before onCreate runs.
     */
    lateinit var pultSettings: PultSettings

    /**
     * Non-null only between a successful onCreateView and onDestroyView; every view method reaches
     * the views through a safe call, so calls made outside that window do nothing.
     */
    private var binding: CardListBinding? = null

    /**
     * Made once in onBindData on the main looper and kept after that; it carries message 0, which
     * onSetupViews withdraws.
     */
    var retryHandler: Handler? = null
    /** The hexagon layer on the map; built once the map is ready (MessageRouter kind 0). */
    var coefficientsLayer: AppHelper2? = null
    /**
     * The three dialogs are built lazily on first use, reused by later calls, and dismissed and
     * nulled in onDestroyView.
     */
    private var selectionDialog: CarTypeSelectDialog? = null
    private var filterDialog: DialogHolder? = null
    private var decreaseDialog: MessageDialog? = null

    /**
     * The layer type is a single static value on the presenter, so opening this fragment with
     * another type changes what every reader of LayerCoefficientsPresenter.layerType sees.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pultSettings = AppComponentHolder.getAppComponent().pultSettingsProvider.get() as PultSettings
        // The instance is retained across configuration changes; the dialogs and holder kept in
        // fields are dropped with the view and rebuilt when next shown.
        retainInstance = true
        // With no arguments, or no ARG_TYPE entry, the fragment falls back to the coefficients
        // type.
        val type = arguments?.getString("ARG_TYPE") ?: "TYPE_COEFFICIENTS"
        // A reload is started only when the type really changes and the presenter already holds a
        // cached app type; reopening with the same type keeps the loaded data.
        if (LayerCoefficientsPresenter.layerType != type) {
            LayerCoefficientsPresenter.layerType = type
            if (LayerCoefficientsPresenter.cachedAppType != null) {
                presenter.scope.launch { presenter.reloadCoefficients() }
            }
        }
    }

    /**
     * Each required view is looked up in turn, and the first one that is missing aborts the
     * lookup. The root layout is returned only when every lookup succeeds.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the root is cast to ConstraintLayout when
        // the binding is built, so the layout must have that root type.
        val view = inflater.inflate(2131558716, container, false)
        // Each lookup records its id first, so a missing view is reported by name below.
        var missingId = 2131362857
        // return@run leaves this block at the first null lookup. Execution then falls through to
        // the throw below, with missingId still holding the id that failed.
        run {
            val floatingButton = d_2.x(view, 2131362857) as FloatingActionButton? ?: return@run
            missingId = 2131362860
            val floatingButton2 = d_2.x(view, 2131362860) as FloatingActionButton? ?: return@run
            missingId = 2131363000
            d_2.x(view, 2131363000) as LinearLayoutCompat? ?: return@run
            missingId = 2131363072
            val badge = d_2.x(view, 2131363072) as BadgeView? ?: return@run
            missingId = 2131363138
            val layout = d_2.x(view, 2131363138) as LinearLayout? ?: return@run
            missingId = 2131363154
            val textView = d_2.x(view, 2131363154) as FontableTextView? ?: return@run
            missingId = 2131363155
            val textView2 = d_2.x(view, 2131363155) as FontableTextView? ?: return@run
            missingId = 2131363156
            val imageView = d_2.x(view, 2131363156) as ImageView? ?: return@run
            missingId = 2131363157
            val textView3 = d_2.x(view, 2131363157) as FontableTextView? ?: return@run
            missingId = 2131363158
            val layout2 = d_2.x(view, 2131363158) as LinearLayout? ?: return@run
            missingId = 2131363159
            val imageView2 = d_2.x(view, 2131363159) as ImageView? ?: return@run
            missingId = 2131363160
            val imageView3 = d_2.x(view, 2131363160) as ImageView? ?: return@run
            missingId = 2131363161
            val imageView4 = d_2.x(view, 2131363161) as ImageView? ?: return@run
            missingId = 2131363162
            val textView4 = d_2.x(view, 2131363162) as FontableTextView? ?: return@run
            missingId = 2131363438
            val textView5 = d_2.x(view, 2131363438) as FontableTextView? ?: return@run
            missingId = 2131363439
            val textView6 = d_2.x(view, 2131363439) as FontableTextView? ?: return@run
            missingId = 2131363440
            val textView7 = d_2.x(view, 2131363440) as FontableTextView? ?: return@run
            // The binding is stored before the listeners are attached, because the steps below
            // reach the views through the binding field rather than through the local values.
            this.binding = CardListBinding(
                view as ConstraintLayout,
                floatingButton, floatingButton2, badge, layout, textView,
                textView2, imageView, textView3, layout2, imageView2,
                imageView3, imageView4, textView4, textView5, textView6,
                textView7
            )
            // Each click listener gets this fragment and a distinct index from 0 to 7, which tells
            // the listener which control was tapped.
            floatingButton2.setOnClickListener(LayerCoefficientsClickListener(this, 0))
            binding?.let {
                val towTypes = arrayOf(
                    VehicleType.GRUZ,
                    VehicleType.TOW_TRUCK_GRUZ,
                    VehicleType.TOW_TRUCK_TAXI
                )
                // The first button's icon depends on the stored app type. It gets the first of two
                // images when that type's vehicle type is one of the three listed, and the second
                // image for every other type, including when the setting is absent and the value
                // is "UNKNOWN".
                val appTypeName = AppSettings.getString("APP_TYPE", "UNKNOWN")
                (it.firstFab as FloatingActionButton).setImageResource(
                    if (towTypes.contains(AppType.fromName(AppType.UNKNOWN, appTypeName).vehicleType))
                        2131231155 else 2131231156
                )
            }
            binding?.frameContainer?.setOnClickListener(LayerCoefficientsClickListener(this, 1))
            binding?.recyclerList?.setOnClickListener(LayerCoefficientsClickListener(this, 2))
            binding?.secondaryContainer?.setOnClickListener(LayerCoefficientsClickListener(this, 3))
            binding?.footerText?.setOnClickListener(LayerCoefficientsClickListener(this, 4))
            binding?.titleText?.setOnClickListener(LayerCoefficientsClickListener(this, 5))
            binding?.subtitleText?.setOnClickListener(LayerCoefficientsClickListener(this, 6))
            // This view is shown only for the coefficients layer and hidden for any other type,
            // such as the orders type.
            binding?.imageView?.visibility =
                if ("TYPE_COEFFICIENTS" != LayerCoefficientsPresenter.layerType) View.GONE else View.VISIBLE
            binding?.imageView?.setOnClickListener(LayerCoefficientsClickListener(this, 7))
            binding?.badgeView?.let { badgeView ->
                val context = badgeView.context
                // Converts 15 dp to pixels with rounding. At density 2.0 this gives 15*2+0.5 =
                // 30.5, which truncates to 30; at density 1.5 it gives 22.5+0.5 = 23.0, so 23.
                val elevation = (15 * context.resources.displayMetrics.density + 0.5f).toInt().toFloat()
                ViewCompat.setElevation(badgeView, elevation)
            }
            return binding
                ?.rootLayout
        }
        // Reached only when a lookup above returned null. The message names the resource, so a
        // layout that lacks the view fails here rather than later at the first use.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Clears the binding first, so view methods called by the presenter during or after teardown
     * find null and do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        selectionDialog?.dismissDialog()
        selectionDialog = null
        // Any exception from dismissing the filter dialog is swallowed, so the rest of the cleanup
        // still runs.
        filterDialog?.let {
            try {
                it.dialog?.dismiss()
            } catch (ignored: Exception) {
            }
        }
        filterDialog = null
        decreaseDialog?.dismiss()
        decreaseDialog = null
        removeMarkerListener(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Drops what the hexagon layer has drawn when memory runs low; the layer itself is kept.
        coefficientsLayer?.clearCache()
    }

    // The hexagons are drawn as tiles or polygons, not markers, so a marker click is left to the
    // other listeners.
    override fun onMarkerClick(marker: ZoomPosition): Boolean = false

    /**
     * Registers as a marker listener once the view exists; onDestroyView removes the same
     * listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addMarkerListener(this)
    }

    override fun showClassesFilter() {
        (binding?.firstFab as FloatingActionButton?)?.show()
    }

    override fun hideClassesFilter() {
        (binding?.firstFab as FloatingActionButton?)?.hide()
    }

    override fun showHexoFilterButton() {
        (binding?.frameContainer as FloatingActionButton?)?.show()
    }

    override fun hideHexoFilterButton() {
        (binding?.frameContainer as FloatingActionButton?)?.hide()
    }

    /**
     * Each value gets its own label, shown only when the value passes its threshold. A coefficient
     * must be above 1.0 and each sum above 0. The shared container is shown only when more than
     * one of the first three labels is visible.
     */
    override fun setMaxCoefficients(
        coefficient: Double,
        sumOne: Long,
        sumTwo: Long,
        rate: Double,
        sumThree: Long
    ) {
        // Counts how many of the coefficient, sumOne and sumTwo labels are shown. For coefficient
        // 1.5, sumOne 0 and sumTwo 200, two labels show, so the container below becomes visible;
        // with only sumOne set, the count is 1 and the container is hidden.
        var visibleCount = 0
        binding?.apply {
            if (coefficient > 1.0) {
                subtitleText.visibility = View.VISIBLE
                (subtitleText as TextView).text = coefficient.toString()
                visibleCount++
            } else {
                subtitleText.visibility = View.GONE
            }
            if (sumOne > 0L) {
                titleText.visibility = View.VISIBLE
                titleText.text = PriceFormatter2(sumOne).format()
                visibleCount++
            } else {
                titleText.visibility = View.GONE
            }
            if (sumTwo > 0L) {
                footerText.visibility = View.VISIBLE
                (footerText as TextView).text = PriceFormatter2(sumTwo).format()
                visibleCount++
            } else {
                footerText.visibility = View.GONE
            }
            if (visibleCount > 1) {
                secondaryContainer.visibility = View.VISIBLE
                sliderView.visibility =
                    if (coefficient > 1.0) View.VISIBLE else View.GONE
                actionIcon.visibility =
                    if (sumOne > 1L) View.VISIBLE else View.GONE
                (filterHolder as View).visibility =
                    if (sumTwo > 1L) View.VISIBLE else View.GONE
            } else {
                secondaryContainer.visibility = View.GONE
            }
        }
        // The second group has its own container, shown when either rate is above 1.0 or sumThree
        // is positive, and hidden when neither is. Inside it, each label follows its own test.
        if (rate > 1.0 || sumThree > 0L) {
            binding?.apply {
                linearContainer.visibility = View.VISIBLE
                if (rate > 1.0) {
                    messageBox.visibility = View.VISIBLE
                    (messageBox as TextView).text = rate.toString()
                } else {
                    messageBox.visibility = View.GONE
                }
                if (sumThree > 0L) {
                    progressView.visibility = View.VISIBLE
                    (progressView as TextView).text = PriceFormatter2(sumThree).format()
                } else {
                    progressView.visibility = View.GONE
                }
            }
        } else {
            binding?.linearContainer?.visibility = View.GONE
        }
    }

    /**
     * This label is changed only for the orders layer; for any other type a call has no effect,
     * and a label shown earlier stays as it was.
     */
    override fun showErrorMessage(ordersCount: Int) {
        if ("TYPE_ORDERS" ==
            LayerCoefficientsPresenter.layerType
        )
            binding?.apply {
                scrollView.visibility = View.VISIBLE
                (scrollView as TextView).text = if (ordersCount > 1) ordersCount.toString() else "?"
            }
    }

    override fun hideHexoFilterBadge() {
        binding?.apply {
            (badgeView as BadgeView).setBadgeText(null)
        }
    }

    override fun showHexoFilterBadge() {
        (binding?.badgeView as BadgeView?)?.showBadge()
    }

    override fun setCarClasses(items: List<*>) {
        // The layers read the six card kinds by ordinal as label kinds.
        coefficientsLayer?.setItems((items as List<CardType>).mapTo(ArrayList()) { LabelType.values()[it.ordinal] })
    }

    /**
     * Does nothing while no layer exists, so data that arrives before the layer is built is
     * dropped rather than queued. A null list clears the layer with an empty list.
     */
    override fun setHexoCars(list: List<*>?) {
        coefficientsLayer?.let { adapter ->
            adapter.setTypes((list as List<HexoModel>?)?.mapTo(ArrayList()) { hexo ->
                val prices = hexo.cache.entries.associateTo(HashMap()) { (type, value) ->
                    LabelType.values()[(type as CardType).ordinal] to value as Float
                }
                // Card kinds map to label kinds by ordinal, both in the type list and in the keys
                // of the price map, whose values are cast to Float. Only the LatLngPoint elements
                // of coords are kept.
                val types = hexo.types.mapTo(ArrayList()) { LabelType.values()[(it as CardType).ordinal] }
                Cluster(
                    types,
                    hexo.center,
                    hexo.coords.filterIsInstanceTo(ArrayList<LatLngPoint>()),
                    hexo.orders,
                    hexo.k,
                    hexo.fix,
                    hexo.minimalka,
                    prices
                )
            } ?: ArrayList())
        }
    }

    /**
     * The holder is built on the first call and reused until onDestroyView. The selected kinds are
     * copied into it on every call, even when the dialog is not shown.
     */
    override fun setHexoCarsAndClasses(all: List<*>, selected: List<*>) {
        if (filterDialog == null) {
            val context = requireContext()
            val holder = DialogHolder()
            holder.context = context
            holder.callback = LayerCoefficientsCallback(this, 1)
            holder.selected = ArrayList()
            filterDialog = holder
        }
        // Cannot return here in practice, because the block above has just filled the field; the
        // local value spares the later steps a null check.
        val holder = filterDialog ?: return
        val context = holder.context
        AppUtils.logScreen(context, "FilterHexosDialog")
        val checkedItems = holder.selected
        checkedItems.clear()
        checkedItems.addAll(selected as List<CardType>)
        // With an empty list of all kinds, no dialog is built or shown. Only the selection stored
        // in the holder is updated.
        if (all.isNotEmpty()) {
            if (holder.dialog == null) {
                val dialog = Dialog(context, R.style.DialogTheme)
                holder.dialog = dialog
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                holder.dialog?.window?.attributes?.windowAnimations =
                    R.style.DialogAnimation
                holder.dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                holder.dialog?.setContentView(R.layout.dialog_hexo_filter)
                val window = holder.dialog?.window
                val params = window?.attributes
                params?.gravity = Gravity.BOTTOM or Gravity.CENTER
                window?.attributes = params
                holder.recycler = holder.dialog?.findViewById<RecyclerView>(R.id.cardView)
                holder.dialog?.findViewById<TextView>(R.id.titleText)
                holder.adapter = PultAdapter(context, FilterItemCallback(holder, 10))
                // The span count equals the number of kinds, so all of them fit in one row; with
                // four kinds there are four columns. The count is set only when the dialog is
                // first built.
                val layoutManager =
                    GridLayoutManager(context, all.size)
                layoutManager.spanSizeLookup = GridLayoutManager.DefaultSpanSizeLookup()
                holder.recycler?.layoutManager = layoutManager
                holder.recycler?.adapter = holder.adapter
                holder.dialog?.findViewById<View>(R.id.applyButton)
                    ?.setOnClickListener(FilterDialogClickListener(holder, 0))
                holder.dialog?.findViewById<View>(R.id.cancelButton)
                    ?.setOnClickListener(FilterDialogClickListener(holder, 1))
            }
            // Both adapter lists are cleared and refilled in place, not replaced, and the adapter
            // is then told that its whole data set changed.
            holder.adapter?.let {
                (it.items as ArrayList<CardType>).clear()
                (it.items as ArrayList<CardType>).addAll(all as List<CardType>)
            }
            holder.adapter?.let {
                (it.filtered as ArrayList<CardType>).clear()
                (it.filtered as ArrayList<CardType>).addAll(selected as List<CardType>)
            }
            holder.adapter?.notifyDataSetChanged()
            holder.dialog?.show()
        }
    }

    /**
     * The dialog is built only when an activity is attached. Without one, nothing is shown, and
     * the next call tries to build it again.
     */
    fun showDecreaseDialog() {
        if (decreaseDialog == null) {
            val host = activity
            if (host != null) {
                val builder = MessageDialogBuilder(MessageDialog(host), 5)
                builder.setTitleRes(R.string.dialog_decrease_coefficient_title)
                builder.setContentLayout(R.layout.dialog_decrease_coefficient)
                builder.setSecondaryButton(R.string.activity_yes, null)
                val dialog = builder.buildDialog()
                decreaseDialog = dialog
                val secondButton = dialog?.dialog?.findViewById<View>(R.id.secondButton)
                // The second button stays hidden unless the decrease setting is true; it defaults
                // to false when the setting is absent.
                secondButton?.visibility =
                    if (!AppSettings.getBoolean("SETTINGS_ALLOW_SHOW_DECREASE_COEFFICIENT", false))
                        View.GONE else View.VISIBLE
            }
        }
        decreaseDialog?.show()
    }

    /**
     * The dialog is created once, while an activity is attached, and its callback uses index 0;
     * the filter dialog's callback uses index 1.
     */
    override fun showDialog(
        flags: Int,
        select: Int?
    ) {
        val context = activity
        if (selectionDialog == null && context != null) {
            selectionDialog =
                CarTypeSelectDialog(context, LayerCoefficientsCallback(this, 0))
        }
        // A non-null select becomes a one-element preset, and null opens the dialog with nothing
        // preselected.
        selectionDialog?.show(if (select != null) setOf(select) else emptySet())
    }

    /**
     * The same label gets one of two string resources, chosen by the static layer type, with the
     * class name filled into the chosen string.
     */
    override fun setSelectedClassName(name: String) {
        if ("TYPE_COEFFICIENTS" ==
            LayerCoefficientsPresenter.layerType
        ) {
            binding?.apply { (recyclerList as TextView).text = getString(R.string.coefficients_hexo, name) }
        } else {
            binding?.apply { (recyclerList as TextView).text = getString(R.string.hexo_orders_holder, name) }
        }
    }

    /**
     * Marks the presenter active and starts its repeating update, paced by the two one-second
     * durations, then schedules message 0 on the main thread.
     */
    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "LayerCoefficientsFragment")
        AppUtils.logLayerShown(this)
        presenter.active = true
        // A new job starts only when none exists or the old one has finished or been cancelled.
        // Repeated binds therefore never run two update loops at once, and a job cancelled in
        // onSetupViews is replaced here.
        if (presenter.loadJob?.isActive != true) {
            presenter.loadJob = PeriodicLaunchers.launchPeriodic(
                presenter.presenterScope,
                { presenter.updateCoefficients() },
                1.toDuration(DurationUnit.SECONDS),
                1.toDuration(DurationUnit.SECONDS)
            )
        }
        if (retryHandler == null) {
            retryHandler = Handler(
                Looper.getMainLooper(), MessageRouter(this, 0)
            )
        }
        // Each bind posts message 0 again after 250 ms; the handler's router receives it on the
        // main thread.
        retryHandler?.sendEmptyMessageDelayed(0, 250L)
    }

    /**
     * Reverses onBindData: it stops the pending message and the update job, and it tears down the
     * layer.
     */
    override fun onSetupViews() {
        hideProgress()
        // Removing message 0 first keeps a delayed message from reaching the router after the
        // layer below has been removed.
        retryHandler?.removeMessages(0)
        coefficientsLayer?.remove()
        coefficientsLayer?.clearCache()
        // With the layer cleared, setItems and setOrderItems do nothing until a new layer is
        // set.
        coefficientsLayer = null
        // The job is cancelled but the field keeps it, and onBindData checks isActive rather than
        // null before starting another.
        presenter.active = false
        presenter.loadJob?.cancel()
    }
}
