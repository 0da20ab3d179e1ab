/*
 * Shows the open pool of orders as a list, with a toolbar, a floating button, a hint line, a
 * progress indicator and a message box for empty or error states. PoolOpenPresenter drives the
 * screen through the PoolOpenView callbacks implemented here, which toggle those views and feed
 * orders into OrderListAdapter. The activity builds its binding by hand in onCreate and takes an
 * initial tariff filter from the launching intent. It starts the presenter's periodic reload in
 * onStart and cancels it in onStop. Tapping an order opens PoolOrderViewerDialog for a result, and
 * a result that asks for an update clears the loader's cache and reloads.
 */
package ru.seltetia.android.pult.ui.screens.lorvodex.open

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.order.adapter.OrderListAdapter
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.base.BaseMvpActivity
import pickerbuilder.PickerDialogBuilder as DialogBuilder
import app.callback.OrdersSortOrder
import app.callback.PoolOpenAction
import app.callback.PoolOpenView
import app.balance.ClickDispatcher
import databinding.ActivityPoolOpenBinding
import app.di.AppComponentHolder
import app.dialogs.CarTypeSelectDialog
import insets.InsetsUtils
import androidx.recyclerview.widget.LinearLayoutManager
import app.dispatch3.UiActionDispatcher
import app.ui.picker.MessageType
import app.order3.Order
import app.ui.insets.InsetsPaddingFunction
import jobs.isInactive
import app.util2.launchPeriodic
import app.picker.PickerDialogController
import app.util4.OrderAction
import app.settings.AppSettings as Prefs
import app.coroutine.PultSettings
import app.util.AppUtils
import work.scheduling.WindowUtils
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The sort and tariff dialogs are created on first use and dismissed in onDestroy, and the
 * companion flag isStarted records whether an instance is between onStart and onStop.
 */
class PoolOpenActivity : BaseMvpActivity(2), PoolOpenView {

    /**
     * Filled in through the generated binder, which registers it under the field name "presenter".
     */
    @InjectPresenter
    lateinit var presenter: PoolOpenPresenter

    lateinit var binding: ActivityPoolOpenBinding
    private lateinit var pultSettings: PultSettings

    private var adapter: OrderListAdapter? = null
    /**
     * Null until the sort menu item is first tapped, then reused.
     */
    @JvmField var sortDialog: PickerDialogController? = null
    private var tariffFilter: CarTypeSelectDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content is laid out behind the system bars, and the InsetsUtils call further down
        // applies insets to the root instead.
        WindowUtils.setDecorFitsSystemWindows(window, false)

        pultSettings = AppComponentHolder.getInstance().pultSettingsProvider.get()

        // The layout is inflated without a parent, and each required child is looked up by ID. A
        // null result from d_2.x stops creation through missingView.
        val view = layoutInflater.inflate(2131558466, null, false)
        // A required view that the layout lacks is reported by its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val fab = d_2.x(view, 2131362926) as FloatingActionButton? ?: missingView(2131362926)
        val messageBox = d_2.x(view, 2131363167) as MMessageBox? ?: missingView(2131363167)
        val root = view as ConstraintLayout
        val progressView = d_2.x(view, 2131363283) as CircularProgressView? ?: missingView(2131363283)
        val recyclerView = d_2.x(view, 2131363297) as RecyclerView? ?: missingView(2131363297)
        val toolbar = d_2.x(view, 2131363347) as MaterialToolbar? ?: missingView(2131363347)
        // The app bar is only checked for presence and is not passed to the binding.
        d_2.x(view, 2131363348) as AppBarLayout? ?: missingView(2131363348)
        val hintText = d_2.x(view, 2131363559) as FontableTextView? ?: missingView(2131363559)
        binding = ActivityPoolOpenBinding(root, fab, messageBox, progressView, recyclerView, toolbar, hintText)
        setContentView(root)

        AppUtils.logActivityScreen(this, "PoolOpenActivity")

        AppUtils.logScreenOpen(this)

        InsetsUtils.doOnApplyInsets(binding.root, InsetsPaddingFunction(this, 17))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.title_activity_pool_open)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val intent = intent
        // The intent's filter is read only on a fresh start, so a recreated activity does not
        // reread it.
        if (savedInstanceState == null) {
            val intArray = intent?.getIntArrayExtra("EXTRA_FILTER_TARIFFS_INT_ARRAY")
            if (intArray != null && intArray.isNotEmpty()) {
                // Duplicate IDs in the extra collapse into one set entry: [3, 3, 7] becomes {3,
                // 7}, and the subtitle then reads "3, 7".
                presenter.filterTariffIds = intArray.toSet()
                if (presenter.filterTariffIds.isNotEmpty()) {
                    presenter.viewState.showPoolIds(presenter.filterTariffIds)
                } else {
                    presenter.viewState.showTariffFilter()
                }
            }
        }

        // A click on a row goes straight to the presenter's onOrderClick.
        adapter = OrderListAdapter(
            this,
            presenter::onOrderClick
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.setNestedScrollingEnabled(false)
        binding.messageBox.dismissCallback = PoolOpenAction(this, 1)
        // This EMPTY message is the one that showWarningMessage later displays.
        binding.messageBox.putMessage(MessageType.EMPTY, getString(R.string.message_orders_list_empty))

        // Two settings flags pick the hint. Both set gives the combined message, only
        // apOpenDisableMinimalka gives the two-thirds one, only apOpenDisableShifts gives the
        // one-third one, and neither hides the line.
        val usedTwoThirds = pultSettings.settingsOrDefault.apOpenDisableMinimalka
        val usedOneThirds = pultSettings.settingsOrDefault.apOpenDisableShifts
        if (usedTwoThirds || usedOneThirds) {
            binding.hintText.visibility = View.VISIBLE
            binding.hintText.setText(when {
                usedTwoThirds && usedOneThirds -> R.string.message_twothirds_oneothirds_enabled
                usedTwoThirds -> R.string.message_twothirds_enabled
                else -> R.string.message_oneothirds_enabled
            })
        } else {
            binding.hintText.visibility = View.GONE
        }

        // The app type is read from preferences and falls back to UNKNOWN. A GRUZ vehicle type
        // hides the button, and any other type keeps it with a click handler and an icon chosen
        // from a second lookup of the same setting.
        val isCanPlaceHotOrders = AppType.findOrDefault(
            AppType.UNKNOWN, Prefs.getString("APP_TYPE", "UNKNOWN")
        ).vehicleType in arrayOf(VehicleType.GRUZ)
        if (isCanPlaceHotOrders) {
            binding.fab.hide()
        } else {
            binding.fab.setOnClickListener(ClickDispatcher(this, 20))
            val isGruz = AppType.findOrDefault(
                AppType.UNKNOWN, Prefs.getString("APP_TYPE", "UNKNOWN")
            ).vehicleType in arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
            binding.fab.setImageResource(
                if (isGruz) R.drawable.ic_clock_24 else R.drawable.ic_sun_alert_white_24dp
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_sort) {
            if (sortDialog == null) {
                // The dialog is built on the first tap only; later taps reuse it.
                val builder = DialogBuilder(PickerDialogController(this), 8)
                builder.setTitle(R.string.title_sort_order)
                val sortOrders = OrdersSortOrder.values()
                builder.setItems(sortOrders.map { getString(it.titleRes) })
                builder.setPositiveButton(R.string.button_close, PoolOpenAction(this, 0))
                builder.dialog.controller.setNegativeButton(R.string.button_sort, null)
                sortDialog = builder.build()
            }
            // Labels come from OrdersSortOrder.values() in declaration order, so an ordinal equals
            // a list position. Ordinal 2, for example, highlights the third label each time the
            // dialog opens.
            sortDialog?.adapter?.apply {
                selectedId = presenter.sortOrder.ordinal
                notifyDataSetChanged()
            }
            sortDialog?.refreshDialog()
        } else {
            // Any other item, including the home arrow enabled in onCreate, closes the screen.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
        // The job lives on the presenter's scope, so this check keeps a restart from launching a
        // second loop beside one still running. Loads begin after the 20 second initial delay and
        // repeat at the 5 second interval.
        if (isInactive(presenter.periodicJob)) {
            presenter.periodicJob = presenter.presenterScope.launchPeriodic(
                action = { presenter.loadOpenOrders() },
                initialDelay = 20.toDuration(DurationUnit.SECONDS),
                interval = 5.toDuration(DurationUnit.SECONDS)
            )
        }
    }

    override fun onStop() {
        super.onStop()
        isStarted = false
        // Polling stops while the screen is not visible.
        presenter.periodicJob?.cancel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_pool_open, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val presenter = this.presenter
        // 1202 is the request code that showDialog uses, so only results from the order viewer
        // reach this branch, and only when the viewer sets EXTRA_NEED_UPDATE_ORDER.
        if (requestCode == 1202 && data != null && data.getBooleanExtra("EXTRA_NEED_UPDATE_ORDER", false)) {
            // Drop what was loaded so the pool is fetched anew
            val loader = presenter.ordersLoader!!
            // Setting lastLoadTime to -1 and clearing loadedOrders under the list's own lock
            // leaves the loader empty before loadOpenOrders runs.
            loader.lastLoadTime = -1L
            synchronized(loader.loadedOrders) {
                loader.loadedOrders.clear()
            }
            presenter.loadOpenOrders()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showProgress() {
        binding.progressView.setVisibility(View.VISIBLE)
    }

    override fun hideProgress() {
        binding.progressView.setVisibility(View.GONE)
    }

    override fun showOrdersList() {
        binding.recyclerView.setVisibility(View.GONE)
    }

    override fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    override fun showHotOrders() {
        binding.recyclerView.setVisibility(View.VISIBLE)
    }

    override fun showMessageBoxTwo() {
        binding.messageBox.hide()
    }

    override fun showSimpleMessage() {
        // The custom text and info icon are registered first, so they are in place when the box
        // switches to the CUSTOM state.
        binding.messageBox.putMessage(MessageType.CUSTOM, getString(R.string.message_empty_list), null, null, R.drawable.ic_info_outline_white_24dp)
        binding.messageBox.showState(MessageType.CUSTOM)
    }

    override fun showErrorMessage() {
        binding.messageBox.showState(MessageType.CONNECTION_ERROR)
    }

    override fun showWarningMessage() {
        binding.messageBox.showState(MessageType.EMPTY)
    }

    override fun showPoolIds(filterTariffIds: Set<Int>) {
        // Up to two IDs are listed as they are, so {4, 9} gives "4, 9". Three or more give the
        // plural string with the count, for example 5.
        if (filterTariffIds.size <= 2) {
            supportActionBar?.setSubtitle(filterTariffIds.joinToString(", ") { it.toString() })
        } else {
            supportActionBar?.setSubtitle(resources.getQuantityString(R.plurals.pool_select_tariffs_title_arg, filterTariffIds.size, filterTariffIds.size))
        }
    }

    override fun showOrderItems(orders: MutableList<Order>) {
        adapter?.run {
            // Orders go to the adapter with false as the second argument, and then the whole list
            // is redrawn.
            submitOrders(orders, false)
            notifyDataSetChanged()
        }
    }

    override fun showTariffFilter() {
        supportActionBar?.setSubtitle(null)
    }

    override fun updateSelection(selectedTariffIds: Set<Int>) {
        // Created once. Its callback turns the chosen IDs into a set and hands it to
        // UiActionDispatcher, and each call reopens the dialog with the selection passed in.
        if (this.tariffFilter == null) {
            this.tariffFilter = CarTypeSelectDialog(this) { tariffIds -> UiActionDispatcher(this, 1)(tariffIds.toSet()) }
        }
        this.tariffFilter?.show(selectedTariffIds)
    }

    override fun close() {
        finish()
    }

    override fun showDialog(order: Order, action: OrderAction?) {
        val intent = Intent(this, PoolOrderViewerDialog::class.java)
            .putExtra("EXTRA_ORDER", order)
            .putExtra("EXTRA_STARTUP_ACTION", action as Parcelable?)
        startActivityForResult(intent, 1202)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Either dialog may never have been created, hence the null checks.
        sortDialog?.let { it.dismiss() }
        tariffFilter?.let { it.dismissDialog() }
    }

    companion object {
        /**
         * Shared by all instances; it is set true in onStart and false in onStop.
         */
        var isStarted = false
    }
}
