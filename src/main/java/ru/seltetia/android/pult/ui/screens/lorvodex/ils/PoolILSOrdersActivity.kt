/*
 * Shows a pooled list of orders in a pull-to-refresh list and acts as the passive
 * OrdersPoolHotView for PoolILSOrdersPresenter. The presenter drives the screen through the view
 * methods: progress, message box, refresh card, list visibility and the filter and confirmation
 * dialogs. Order taps go to presenter::onOrderClick, while cards, the FAB and dialog buttons get
 * listener objects built from this activity and an index. onCreate must run first, because it
 * builds the ScreenBinding that every later view method casts from. showOrderDetails starts
 * PoolOrderViewerDialog for result with request code 120, and onActivityResult reloads the orders
 * when that screen reports that an update is needed.
 */
package ru.seltetia.android.pult.ui.screens.lorvodex.ils

import app.maps.util.AppType
import app.maps.util.MediaCompatHelper
import app.maps.util.VehicleType
import colors.ColorResolver
import app.form.DialogTexts
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.ui.insets.InsetsPaddingFunction
import pickerbuilder.PickerDialogBuilder as DialogBuilder
import app.dialogs.MessageDialogBuilder
import app.ui.picker.MessageType
import moxy.presenter.InjectPresenter
import app.base.BaseMvpActivity
import app.order3.Order as OrderModel
import app.order.adapter.OrderListAdapter
import app.picker.MessageDialog
import app.picker.PickerDialogController
import app.picker.TextItem
import app.orders2.HotOrderData
import app.dispatch3.PoolILSOrdersCallback
import app.dispatch3.OrdersPoolHotView
import app.dispatch3.PoolILSOrdersClickListener as ViewClickHandler
import app.util4.OrderAction
import app.settings.AppSettings
import app.translate2.EventListener
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import screenbinding.ScreenBinding
import analytics.ScreenLogger
import app.dialogs.CarTypeSelectDialog
import insets.InsetsHelper
import work.scheduling.WindowUtils
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.materialswitch.MaterialSwitch
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Every view method reads the lateinit binding, so calling one before onCreate has assigned it
 * throws UninitializedPropertyAccessException.
 */
class PoolILSOrdersActivity : BaseMvpActivity(2), OrdersPoolHotView {
    /**
     * Stays null until onCreate builds it, so setItems, refreshListOnce and showOrderId do nothing
     * if called earlier.
     */
    private  var adapter: OrderListAdapter?=null
    lateinit var binding: ScreenBinding
    /**
     * Each dialog field is created on its first show and reused after that, and onDestroy
     * dismisses whichever ones exist.
     */
    private var  confirmDialog: MessageDialog? = null
    private var tariffFilterDialog: CarTypeSelectDialog? = null
    var tariffChoiceDialog: PickerDialogController? = null

    /**
     * The adapter and the tariff filter dialog bind method references to this presenter, so they
     * keep calling the instance that was current when they were built.
     */
    @InjectPresenter
    lateinit var presenter: PoolILSOrdersPresenter

    companion object {
        @JvmField
        var isActive = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout is drawn edge to edge, and the insets listener set on the root later in onCreate
        // pads the content instead.
        WindowUtils.setDecorFitsSystemWindows(window, false)
        // Inflated with no parent and not attached; the same root is handed to setContentView once
        // the binding is filled.
        val view = layoutInflater.inflate(2131558465, null, false)

        // The message uses the resource name of the id, so a layout that lacks a required view
        // fails with a readable name and not a bare number.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Each required child is looked up in the inflated tree and cast as nullable, so an absent
        // view reaches the elvis and throws instead of failing later on first use.
        val infoCard = d_2.x(view, 2131362824) as CardView? ?: throw missingView(2131362824)
        val refreshCard = d_2.x(view, 2131362918) as CardView? ?: throw missingView(2131362918)
        val fab = d_2.x(view, 2131362926) as FloatingActionButton? ?: throw missingView(2131362926)
        val infoText = d_2.x(view, 2131363084) as FontableTextView? ?: throw missingView(2131363084)
        val messageBox = d_2.x(view, 2131363167) as MMessageBox? ?: throw missingView(2131363167)
        // The inflated root itself must be the ConstraintLayout; any other root type throws
        // ClassCastException here.
        val root = view as ConstraintLayout
        val recycler = d_2.x(view, 2131363297) as RecyclerView? ?: throw missingView(2131363297)
        val swipeRefresh = d_2.x(view, 2131363299) as SwipeRefreshLayout? ?: throw missingView(2131363299)
        val switchView = d_2.x(view, 2131363333) as MaterialSwitch? ?: throw missingView(2131363333)
        val toolbar = d_2.x(view, 2131363347) as MaterialToolbar? ?: throw missingView(2131363347)
        // The app bar is only checked for presence and is not kept in the binding.
        if (d_2.x(view, 2131363348) as AppBarLayout? == null) {
            throw missingView(2131363348)
        }

        // The binding is filled by hand, and later methods cast its fields back to their concrete
        // widget types.
        val newBinding = ScreenBinding()
        newBinding.root = root
        newBinding.infoCard = infoCard
        newBinding.refreshCard = refreshCard
        newBinding.fab = fab
        newBinding.infoText = infoText
        newBinding.messageBox = messageBox
        newBinding.recycler = recycler
        newBinding.swipeRefresh = swipeRefresh
        newBinding.switchView = switchView
        newBinding.toolbar = toolbar
        binding = newBinding

        setContentView(root)

        ScreenLogger.logActivityScreen(this, "OrdersPoolILSActivity")
        ScreenLogger.logScreenOpen(this)
        InsetsHelper.setInsetsListener(binding.root as ConstraintLayout, InsetsPaddingFunction(this, 16))
        setSupportActionBar(binding.toolbar as MaterialToolbar)
        // The UL_BIRZHA flavour gets the _biz title, and the empty-list text below makes the same
        // choice.
        supportActionBar?.setTitle(if (BuildVariantConfig.variant == AppFlavor.UL_BIRZHA) ru.seltetia.android.pult.R.string.title_activity_order_map_biz else ru.seltetia.android.pult.R.string.title_activity_order_map)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val presenter = presenter
        val args = intent
        // The tariff extra is applied only on first creation, so recreating the activity does not
        // overwrite a filter the presenter already holds.
        if (savedInstanceState == null) {
            val filterTariffIds = args?.getIntArrayExtra("EXTRA_FILTER_TARIFF_IDS_ARRAY")
            // A null or empty array leaves allowedTariffAreaIds untouched, and duplicates
            // collapse: [3, 3, 5] becomes {3, 5}.
            if (filterTariffIds != null && filterTariffIds.isNotEmpty()) {
                presenter.allowedTariffAreaIds = filterTariffIds.toSet()
            }
        }

        adapter = OrderListAdapter(this, this.presenter::onOrderClick, null)
        (binding.recycler as RecyclerView).layoutManager = LinearLayoutManager((binding.recycler as RecyclerView).context)
        (binding.recycler as RecyclerView).setAdapter(adapter)
        (binding.recycler as RecyclerView).setNestedScrollingEnabled(false)

        (binding.messageBox as MMessageBox).setOnActionClickListener(PoolILSOrdersCallback(this, 0))
        (binding.messageBox as MMessageBox).putMessage(
            MessageType.EMPTY,
            getString(if (BuildVariantConfig.variant == AppFlavor.UL_BIRZHA) ru.seltetia.android.pult.R.string.poolOrder_empty_list_biz else ru.seltetia.android.pult.R.string.poolOrder_empty_list)
        )
        (binding.swipeRefresh as SwipeRefreshLayout).setOnRefreshListener(EventListener(this, 13))
        (binding.swipeRefresh as SwipeRefreshLayout).setColorSchemeResources(2131099802)
        (binding.refreshCard as CardView).setOnClickListener(ViewClickHandler(this, 0))
        (binding.infoCard as CardView).setOnClickListener(ViewClickHandler(this, 1))

        // The APP_TYPE setting is resolved to an AppType, with UNKNOWN as the fallback for a
        // missing or unmatched value.
        val gruzVehicleTypes = listOf<VehicleType>(VehicleType.GRUZ)
        val currentGruzVehicle = AppType.findOrDefault(
            AppType.UNKNOWN,
            AppSettings.getString("APP_TYPE", "UNKNOWN")
        )
        // For the GRUZ vehicle type the FAB is hidden and gets no click listener; every other type
        // gets the listener and an icon.
        if (gruzVehicleTypes.contains(currentGruzVehicle.vehicleType)) {
            (binding.fab as FloatingActionButton).hide()
        } else {
            (binding.fab as FloatingActionButton).setOnClickListener(ViewClickHandler(this, 2))
            // The same setting is read again, so GRUZ has already been ruled out in this branch
            // and only the two tow-truck types pick the first icon.
            val mainGruzVehicleTypes = listOf(
                VehicleType.GRUZ,
                VehicleType.TOW_TRUCK_GRUZ,
                VehicleType.TOW_TRUCK_TAXI
            )
            val mainVehicleType = AppType.findOrDefault(
                AppType.UNKNOWN,
                AppSettings.getString("APP_TYPE", "UNKNOWN")
            )
            (binding.fab as FloatingActionButton).setImageResource(if (mainGruzVehicleTypes.contains(mainVehicleType.vehicleType)) 2131231155 else 2131231156)
        }
    }

    /**
     * Only request 120 from showOrderDetails counts, and resultCode is not checked. A null intent
     * or an absent or false EXTRA_NEED_UPDATE_ORDER leaves the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val presenter = presenter
        if (requestCode == 120 && data != null && data.getBooleanExtra("EXTRA_NEED_UPDATE_ORDER", false)) {
            // Loaded orders are cleared before the reload, so the list is rebuilt from what
            // loadOrders fetches.
            presenter.poolILSOrdersLoader.clearLoadedOrders()
            presenter.loadOrders(false)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.menu_filter, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onStart() {
        super.onStart()
        isActive = true
    }

    /**
     * Open dialogs are dismissed so none of them stays attached to the window of the destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (tariffChoiceDialog != null) {
            tariffChoiceDialog!!.dismiss()
        }

        if (tariffFilterDialog != null) {
            tariffFilterDialog!!.dismissDialog()
        }

        if (confirmDialog != null) {
            confirmDialog!!.dismiss()
        }
    }

    override fun onStop() {
        super.onStop()
        isActive = false
    }

    /**
     * The filter item looks up the presenter's filter among the enabled features and goes through
     * viewState, not straight to updateItems. Any other item, including the Up arrow, finishes the
     * activity, and both paths return the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.filter) {
            val presenter = presenter
            val viewState = presenter.viewState
            // The result is -1 when the current filter is not among the enabled features, and
            // updateItems then selects -1.
            val currentIndex = MediaCompatHelper.enabledFeatures().indexOf(presenter.filter)
            val filterTitles = MediaCompatHelper.enabledFeatures().map { it.titleRes }
            viewState.updateItems(currentIndex, filterTitles)
        } else {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The card is made visible before its bounce animation starts, so the animation plays on a
     * shown view.
     */
    override fun enableRefreshButton() {
        (binding.refreshCard as CardView).setVisibility(View.VISIBLE)

        val myAnim = AnimationUtils.loadAnimation(this, ru.seltetia.android.pult.R.anim.bounce)
        (binding.refreshCard as CardView).startAnimation(myAnim)
    }

    override fun hideRefreshButton() {
        (binding.refreshCard as CardView).setVisibility(View.GONE)
    }

    override fun showProgress() {
        (binding.swipeRefresh as SwipeRefreshLayout).setRefreshing(true)
    }

    override fun hideProgress() {
        (binding.swipeRefresh as SwipeRefreshLayout).setRefreshing(false)
    }

    /**
     * The EMPTY text was set in onCreate, so this only switches the box to that state;
     * showMessageBoxText switches to CONNECTION_ERROR.
     */
    override fun showMessageBox() {
        (binding.messageBox as MMessageBox).showState(MessageType.EMPTY)
    }

    override fun showMessageBoxText() {
        (binding.messageBox as MMessageBox).showState(MessageType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        (binding.messageBox as MMessageBox).hide()
    }

    override fun hideTypeAutoFilterButton() {
        (binding.fab as FloatingActionButton).hide()
    }

    /**
     * Submits with false and then forces a full rebind of every row.
     */
    override fun setItems(orders: List<OrderModel>) {
        adapter?.submitOrders(orders, false)
        adapter?.notifyDataSetChanged()
    }

    override fun refreshListOnce() {
        adapter?.notifyDataSetChanged()
    }

    override fun showOrderId(id: Long) {
        adapter?.selectedId = id
    }

    /**
     * The dialog is built once with presenter::onFilterTariffsSelected as its result callback,
     * then shown each time with the current selection.
     */
    override fun setSelectedItems(selectedTariffIds: Set<Int>) {
        if (tariffFilterDialog == null) {
            tariffFilterDialog = CarTypeSelectDialog(this, presenter::onFilterTariffsSelected)
        }

        tariffFilterDialog?.show(selectedTariffIds)
    }

    /**
     * The list holds string resource ids, which are resolved with getString. The picker is built
     * on the first call only, but every call resets its items and selected index, so a reused
     * dialog shows the latest titles and filter.
     */
    override fun updateItems(selectedIndex: Int, list: List<Int>) {
        if (tariffChoiceDialog == null) {
            val builder = DialogBuilder(PickerDialogController(this), 8)
            builder.setTitle(ru.seltetia.android.pult.R.string.orders_filter_tariff)
            builder.setItems(list.map { resId -> getString(resId) })
            builder.setPositiveButton(ru.seltetia.android.pult.R.string.action_ok, PoolILSOrdersCallback(this, 1))
            (builder.dialog as PickerDialogController).buttons.setNegativeButton(ru.seltetia.android.pult.R.string.action_cancel, null)
            tariffChoiceDialog = builder.build()
        }
        tariffChoiceDialog?.setItems(list.map { resId -> TextItem(getString(resId), 6, false) })
        if (tariffChoiceDialog != null) {
            val adapter = tariffChoiceDialog!!.adapter
            // The selected index is set on the dialog's adapter and then fully rebound, so the
            // highlighted row follows selectedIndex.
            adapter.selectedId = selectedIndex
            adapter.notifyDataSetChanged()
        }

        tariffChoiceDialog?.refreshDialog()
    }

    override fun requireShowMap() {
        // The map tab is requested by broadcast, and this screen stays open.
        sendBroadcast(Intent("ru.seltetia.android.pult.action.MAIN_ACTIVITY_OPEN_TAB").putExtra("extra_main_tab_name", "MAP"))
    }

    override fun close() {
        finish()
    }

    /**
     * The confirmation dialog is built once; its button texts come from DialogTexts.setTexts, and
     * confirming goes to PoolILSOrdersCallback with index 2.
     */
    override fun showOpenShiftDialog() {
        if (confirmDialog == null) {
            val builder = MessageDialogBuilder(MessageDialog(this), 5)
            builder.setPositiveButton(
                DialogTexts.setTexts(2131951861, builder, 2131952427, 2131951718),
                PoolILSOrdersCallback(this, 2)
            )
            builder.setNegativeButton(ru.seltetia.android.pult.R.string.action_cancel, null)
            confirmDialog = builder.build()
        }
        // The container is hidden again on every show, not only when the dialog is built.
        confirmDialog?.setContainerVisible(false)
        confirmDialog?.showDialog()
    }

    /**
     * The action is cast to Parcelable? so that the Parcelable overload of putExtra is chosen, and
     * a null action is still passed through.
     */
    override fun showOrderDetails(order: OrderModel, action: OrderAction?) {
        val i = Intent(this, PoolOrderViewerDialog::class.java)
            .putExtra("EXTRA_ORDER", order)
            .putExtra("EXTRA_STARTUP_ACTION", action as Parcelable?)
        // Request code 120 is the one onActivityResult checks for EXTRA_NEED_UPDATE_ORDER.
        startActivityForResult(i, 120)
    }

    override fun hideList() {
        (binding.recycler as RecyclerView).setVisibility(View.GONE)
    }

    override fun showList() {
        (binding.recycler as RecyclerView).setVisibility(View.VISIBLE)
    }

    override fun showFullDetailingUnavailableMessage() {
        (binding.infoText as FontableTextView).setVisibility(View.VISIBLE)
    }

    override fun hideFullDetailingUnavailableMessage() {
        (binding.infoText as FontableTextView).setVisibility(View.GONE)
    }

    /**
     * The callback runs at once, on the calling thread, with the switch's state at this moment.
     */
    override fun performAction(callback: (Boolean) -> Unit) {
        // Смотрим, включена ли галочка
        val isChecked = (binding.switchView as MaterialSwitch).isChecked
        callback.invoke(isChecked)
    }

    /**
     * Branches are chosen by ordinal, so reordering the HotOrderData constants changes which
     * message shows, and an ordinal above 2 throws NoWhenBranchMatchedException.
     */
    override fun showData(why: HotOrderData) {
        // Each state of the loader shows its own message with icon in the message box
        when (why.ordinal) {
            // Ordinal 0 shows its text with the download icon and no tint color.
            0 -> {
                val state = getString(2131953528)
                (binding.messageBox as MMessageBox).putMessage(
                    MessageType.CUSTOM,
                    state,
                    null,
                    null,
                    R.drawable.ic_cloud_download
                )
                (binding.messageBox as MMessageBox).showState(MessageType.CUSTOM)
            }

            // Ordinals 1 and 2 pass the same tint color and differ only in their text and icon.
            1 -> {
                val state2 = getString(2131953521)
                (binding.messageBox as MMessageBox).putMessage(
                    MessageType.CUSTOM,
                    state2,
                    null,
                    null,
                    R.drawable.app_ic_big_attention,
                    ColorResolver.getColor(this, 2131099830)
                )
                (binding.messageBox as MMessageBox).showState(MessageType.CUSTOM)
            }

            2 -> {
                val state = getString(2131953516)
                (binding.messageBox as MMessageBox).putMessage(
                    MessageType.CUSTOM,
                    state,
                    null,
                    null,
                    R.drawable.app_ic_cant_be_done,
                    ColorResolver.getColor(this, 2131099830)
                )
                (binding.messageBox as MMessageBox).showState(MessageType.CUSTOM)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
