/*
 * Shows a list of orders with pull-to-refresh, a message box for error and empty states, and
 * dialogs for filtering, sorting and tariff selection. It implements LorvoDexView, so the
 * moxy-injected LorvoDexPresenter drives the screen by calling these view methods. User actions
 * are sent back to the presenter through the listeners set in onCreateView. Each dialog is built
 * the first time it is needed, reused on later calls and dismissed when the view is destroyed.
 * Tapping an order opens a details activity; a successful result resets the presenter's reload
 * state and asks the checklist fragment to reload.
 */
package ru.seltetia.android.pult.ui.screens.lorvodex.pre

import app.util4.OrderAction
import app.order.adapter.OrderListAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.maps.util.AppType
import app.maps.util.VehicleType
import ui.base.BaseView
import ui.base.MvpBaseFragment
import pickerbuilder.PickerDialogBuilder as DialogBuilder
import colors.ColorResolver
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.driverrating.DriverRatingManager
import app.dialogs.CarTypeSelectDialog
import app.dialogs.PreOrdersFilterDialog
import java.util.Random
import app.ui.picker.MessageType
import app.orders2.MessageModel
import app.model.DateSelection
import moxy.presenter.InjectPresenter
import app.order3.Order
import app.picker.PickerDialogController
import app.picker.TextItem
import app.lorvodex.LorvoDexView
import app.lorvodex.LorvoDexTask
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.screens.lorvodex.checklist.PoolChecklistOrdersFragment
import ru.seltetia.android.pult.ui.view.MMessageBox
import app.settings.AppSettings
import tasks.TaskUtils
import app.util.AppUtils
import app.ui2.CheckableView

class LorvoDexFragment() : MvpBaseFragment(), LorvoDexView, BaseView {

    /**
     * These are assigned in onCreateView and stay null before it, so any presenter callback that
     * arrives earlier is skipped through the ?. calls.
     */
    var recyclerView: RecyclerView? = null
    var messageBox: MMessageBox? = null
    var refreshLayout: SwipeRefreshLayout? = null
    var emptyView: View? = null
    var retryView: View? = null
    var addButton: FloatingActionButton? = null
    var typeButton: FloatingActionButton? = null
    var checkBox: CheckableView? = null
    var selectedTariffsView: TextView? = null

    private val random = Random()
    /**
     * This is created in onCreateView, so setOrders and refreshListOnce do nothing until the view
     * exists.
     */
    private var adapter: OrderListAdapter? = null
    /**
     * The three dialogs below are built only once, on the first request that has a context, and
     * are reused after that.
     */
    private var filterDialog: PreOrdersFilterDialog? = null
    var sortDialog: PickerDialogController? = null
    private var tariffFilterDialog: CarTypeSelectDialog? = null

    // Stops the refresh indicator when a delayed message arrives
    private val handler = Handler(Looper.getMainLooper()) {
        // Any message posted to this handler clears the spinner, and returning true marks the
        // message as handled.
        refreshLayout?.isRefreshing = false
        true
    }

    @InjectPresenter
    lateinit var presenter: LorvoDexPresenter

    /** Whether moxy has injected [presenter] yet; the page listener checks before touching it. */
    fun isPresenterAlive(): Boolean = ::presenter.isInitialized

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "PreOrdersPoolFragment")
    }

    override fun showProgress() {
        // Pending messages with what 0 are removed first, so a stop that was posted earlier cannot
        // hide the spinner that is being shown now.
        handler.removeMessages(0)
        refreshLayout?.isRefreshing = true
    }

    override fun hideProgress() {
        refreshLayout?.isRefreshing = false
    }

    override fun showNothing() {
    }

    override fun showBlank() {
    }

    /**
     * Each known reason puts its text and icon into the CUSTOM slot and then shows that slot. Any
     * other value leaves the box as it was.
     */
    override fun showDetails(why: MessageModel) {
        when (why) {
            MessageModel.UNKNOWN -> {
                messageBox?.putMessage(MessageType.CUSTOM, getString(R.string.error_unknown), null, null, 2131231360)
                messageBox?.showState(MessageType.CUSTOM)
            }
            MessageModel.BLOCKED -> {
                // The blacklist text gets the number read from
                // DriverRatingManager.blockPoolLessFlag, written as a string.
                messageBox?.also { box ->
                    box.putMessage(MessageType.CUSTOM, getString(R.string.error_blacklisted, DriverRatingManager.blockPoolLessFlag.getInt(0).toString()), null, null, R.drawable.ic_pool_blocked, ColorResolver.getColor(box.context, R.color.colorPrimary))
                    box.showState(MessageType.CUSTOM)
                }
            }
            MessageModel.HOLIDAY_COMPANY -> {
                messageBox?.also { box ->
                    box.putMessage(MessageType.CUSTOM, getString(R.string.error_holiday_company), null, null, R.drawable.ic_error_outline_black_48dp, ColorResolver.getColor(box.context, R.color.colorPrimary))
                    box.showState(MessageType.CUSTOM)
                }
            }
            MessageModel.HOLIDAY -> {
                messageBox?.also { box ->
                    box.putMessage(MessageType.CUSTOM, getString(R.string.error_holiday), null, null, R.drawable.ic_holiday_sad_smile_48, ColorResolver.getColor(box.context, R.color.colorPrimary))
                    box.showState(MessageType.CUSTOM)
                }
            }
            else -> Unit
        }
    }

    override fun showMessageBox() {
        messageBox?.showState(MessageType.EMPTY)
    }

    override fun hideMessageBox() {
        messageBox?.hide()
    }

    /**
     * After the list is passed to the adapter, every row is bound again.
     */
    override fun setOrders(orders: List<Order>) {
        adapter?.submitOrders(orders, false)
        adapter?.notifyDataSetChanged()
    }

    override fun showRefreshButton() {
        emptyView?.apply {
            visibility = View.VISIBLE
            startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_in))
        }
    }

    override fun runOnView(callback: (Boolean) -> Unit) {
        // When the checkbox is not bound, the callback receives false.
        callback(checkBox?.isChecked ?: false)
    }

    override fun hideRefreshButton() {
        emptyView?.isVisible = false
    }

    override fun showList() {
        recyclerView?.isVisible = true
    }

    override fun hideList() {
        recyclerView?.isVisible = false
    }

    override fun refreshListOnce() {
        adapter?.notifyDataSetChanged()
    }

    override fun showTypeAutoFilterButton() {
        typeButton?.show()
    }

    override fun openOrderDetails(order: Order, startupAction: OrderAction?) {
        // When the fragment has no context, nothing opens. Request code 127 is the code that
        // onActivityResult checks for.
        context?.also { context ->
            val intent = Intent(context, PoolOrderViewerDialog::class.java)
                    .putExtra("EXTRA_ORDER", order)
                    .putExtra("EXTRA_STARTUP_ACTION", startupAction as Parcelable?)
            startActivityForResult(intent, 127)
        }
    }

    override fun setFilter(filter: DateSelection) {
        // If there is no context on the first call, the dialog stays null and nothing is shown.
        // The next call tries again. Choices made in the dialog go to presenter.acceptFilter.
        if (filterDialog == null) {
            context?.also { context ->
                filterDialog = PreOrdersFilterDialog(context,
                        childFragmentManager,
                        {
                            presenter.acceptFilter(it)
                        }, false
                )
            }

        }
        filterDialog?.show(filter)
    }

    override fun clearMessageBox() {
        messageBox?.showState(MessageType.CONNECTION_ERROR)
    }

    override fun updateItems(selection: Int, list: List<Int>) {
        // The builder gets the labels only when the dialog is first built. The steps below run on
        // every call: they replace the rows, mark selection as the adapter's selectedId, redraw
        // the rows and refresh the dialog.
        if (sortDialog == null) {
            context?.also { context ->
                sortDialog = DialogBuilder(PickerDialogController(context)).apply {
                    setTitle(R.string.dialog_preorder_sort)
                    items(list.map { getString(it) })
                    // The close button applies the picked row (LorvoDexTask's sort kind).
                    setPositiveButton(R.string.btn_close
                    ) { _, _ ->
                        LorvoDexTask(this@LorvoDexFragment, 1)()
                    }
                    setNegativeButton(R.string.btn_reset, null)
                }.build()
            }
        }
        sortDialog?.also {
            it.setItems(list.map { model: Int -> TextItem(getString(model), 0x6, false) })
        }
        sortDialog?.also {
            it.adapter.selectedId = selection
            it.adapter.notifyDataSetChanged()
        }
        sortDialog?.refreshDialog()
    }

    override fun showPreOrders(list: List<Any>) {
        selectedTariffsView?.isVisible = true
        // For example, the list [3, 5] becomes "3, 5", which is inserted into
        // activity_pool_title_caption.
        val joinToString = list.joinToString(separator = ", ", transform = { it.toString() })
        selectedTariffsView?.text = getString(R.string.activity_pool_title_caption, joinToString)
    }

    override fun setSelectedFilters(selectedTariffIds: Set<Int>) {
        context?.also { context ->
            tariffFilterDialog = tariffFilterDialog ?: CarTypeSelectDialog(context, presenter::onFilterTariffsSelected)
            tariffFilterDialog?.show(selectedTariffIds)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_pool_preorders, container, false)

        recyclerView = view.findViewById(R.id.recycler_view)
        messageBox = view.findViewById(R.id.message_box)
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        emptyView = view.findViewById(R.id.empty_view)
        retryView = view.findViewById(R.id.btn_retry)
        addButton = view.findViewById(R.id.btn_add)
        typeButton = view.findViewById(R.id.btn_type)
        checkBox = view.findViewById(R.id.checkbox)
        selectedTariffsView = view.findViewById(R.id.text_tariffs)

        // The bound reference presenter::onOrderClick reads presenter right away. A lateinit
        // property that moxy has not injected yet would throw UninitializedPropertyAccessException
        // here.
        adapter = OrderListAdapter(context = inflater.context, presenter::onOrderClick)

        recyclerView?.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView?.adapter = this@LorvoDexFragment.adapter

        // Dismissing the message box switches it to the CONNECTION_ERROR state.
        messageBox?.dismissCallback = {
            messageBox?.showState(MessageType.CONNECTION_ERROR)
        }
        messageBox?.putMessage(MessageType.EMPTY, getString(2131952915))

        // Swipe, the empty view and the retry button all lead to the same presenter.onRefresh.
        refreshLayout?.setOnRefreshListener {
            presenter.onRefresh()
        }
        refreshLayout?.setColorSchemeResources(R.color.colorAccent)

        emptyView?.setOnClickListener {
            presenter.onRefresh()
        }

        retryView?.setOnClickListener {
            presenter.onRefresh()
        }

        addButton?.setOnClickListener {
            presenter.onFilterClick()
        }

        typeButton?.setOnClickListener {
            presenter.onChangeSortingClick()
        }
        // The truck icon is used when the AppType found from the APP_TYPE setting has the vehicle
        // type GRUZ, TOW_TRUCK_GRUZ or TOW_TRUCK_TAXI; any other type gets the car icon. If the
        // setting is missing, "UNKNOWN" is looked up, and AppType.UNKNOWN is the fallback.
        typeButton?.setImageResource(if (arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI).contains(AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).vehicleType)) R.drawable.ic_truck_staff else R.drawable.ic_car_staff)

        // The argument is applied only on first creation, so a view rebuilt from saved state does
        // not overwrite the presenter's dateSelection with the original argument.
        if (savedInstanceState == null) {
            arguments?.getParcelable<DateSelection>("ARG_ORDERS_FILTER")?.also {
                presenter.dateSelection = it
            }
        }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 127 && resultCode == Activity.RESULT_OK) {
            // The "reload" task in the presenter's scope is cancelled and seqNumber goes back to
            // 0.
            TaskUtils.cancel(presenter.scope, "reload")
            presenter.seqNumber.set(0L)
        }
        // This only applies inside LorvoDexActivity, where it finds the
        // PoolChecklistOrdersFragment among the activity's fragments.
        if (requestCode == 127 && resultCode == Activity.RESULT_OK) {
            (activity as? LorvoDexActivity)?.also { activity ->
                val fragment = activity.supportFragmentManager.fragments
                        .firstOrNull { it is PoolChecklistOrdersFragment } as? PoolChecklistOrdersFragment
                // The checklist presenter may not be injected yet
                val checklistPresenter = try {
                    fragment?.presenter
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                // If the checklist presenter is resumed and visible, it reloads now. Otherwise
                // needsReload is set so that it reloads later. When the fragment or its presenter
                // is missing, nothing happens.
                if (checklistPresenter != null) {
                    if (checklistPresenter.resumed && checklistPresenter.visibleHint) {
                        checklistPresenter.loadOrders()
                    } else {
                        checklistPresenter.needsReload = true
                    }
                }
            }
        }
    }

    /**
     * Whichever dialogs were created are dismissed along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        filterDialog?.dismissAll()
        sortDialog?.dismiss()
        tariffFilterDialog?.dismissDialog()
    }
}
