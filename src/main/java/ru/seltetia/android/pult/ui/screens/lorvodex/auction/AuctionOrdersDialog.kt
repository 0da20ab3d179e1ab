package ru.seltetia.android.pult.ui.screens.lorvodex.auction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseMvpActivity
import app.order.adapter.OrderListAdapter
import app.order3.Order
import app.orders3.AuctionOrdersClickListener
import app.orders3.OrdersAuctionView
import app.picker.PickerDialogController
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.AuctionOrderViewerDialog

/**
 * The auction orders shown over other screens when new ones arrive while the driver is not on the
 * auction screen (the background service starts it). A tap on an open order leads to its price
 * offer; the driver can close the window or silence it for a while with the picker that
 * [AuctionOrdersClickListener] builds.
 */
class AuctionOrdersDialog : BaseMvpActivity(), OrdersAuctionView {

    @InjectPresenter
    @get:JvmName("presenterInstance")
    lateinit var presenter: PoolAuctionOrdersPresenter

    lateinit var binding: Views

    lateinit var adapter: OrderListAdapter

    /** The picker of how long to stay silent; built on first use and reused. */
    var dialog: PickerDialogController? = null

    /** The views of the window: a title, the list, a message in place of an empty list, two buttons. */
    class Views(context: Context) {
        val root = FrameLayout(context)
        val titleView = TextView(context).apply { setText(R.string.alert_orders_dialog_title) }
        val ordersList = RecyclerView(context)
        val messageView = TextView(context).apply {
            visibility = View.GONE
            gravity = Gravity.CENTER
        }
        val progress = ProgressBar(context).apply { visibility = View.GONE }
        val silenceButton = Button(context).apply { setText(R.string.alert_orders_dialog_btn_silence) }
        val closeButton = Button(context).apply { setText(R.string.alert_orders_dialog_btn_ok) }

        init {
            val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
            val match = ViewGroup.LayoutParams.MATCH_PARENT
            val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            buttons.addView(silenceButton, LinearLayout.LayoutParams(0, wrap, 1f))
            buttons.addView(closeButton, LinearLayout.LayoutParams(0, wrap, 1f))
            val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            column.addView(titleView, LinearLayout.LayoutParams(match, wrap))
            column.addView(ordersList, LinearLayout.LayoutParams(match, 0, 1f))
            column.addView(messageView, LinearLayout.LayoutParams(match, wrap))
            column.addView(buttons, LinearLayout.LayoutParams(match, wrap))
            root.addView(column, FrameLayout.LayoutParams(match, match))
            root.addView(progress, FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER))
        }
    }

    fun getPresenter(): PoolAuctionOrdersPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = Views(this)
        setContentView(binding.root)
        adapter = OrderListAdapter(this, { order, _ -> onOrderClick(order) })
        binding.ordersList.layoutManager = LinearLayoutManager(this)
        binding.ordersList.adapter = adapter
        binding.messageView.setOnClickListener { presenter.loadOrders(false) }
        binding.closeButton.setOnClickListener(AuctionOrdersClickListener(this, 0))
        binding.silenceButton.setOnClickListener(AuctionOrdersClickListener(this, 2))
    }

    override fun onStart() {
        super.onStart()
        isShowing = true
    }

    override fun onStop() {
        isShowing = false
        super.onStop()
    }

    override fun onDestroy() {
        dialog?.dismiss()
        super.onDestroy()
    }

    private fun onOrderClick(order: Order) {
        val position = synchronized(presenter.loadedOrders) { presenter.loadedOrders.indexOf(order) }
        if (position >= 0) {
            presenter.onOrderClick(position)
        }
    }

    override fun setItems(items: List<Any?>) {
        adapter.submitOrders(items.filterIsInstance<Order>(), false)
        adapter.notifyDataSetChanged()
    }

    override fun setFilters(filters: Map<Any?, Any?>) {
        adapter.notifyDataSetChanged()
    }

    override fun showList() {
        binding.ordersList.visibility = View.VISIBLE
    }

    override fun hideList() {
        binding.ordersList.visibility = View.GONE
    }

    override fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    override fun showMessageBoxWithError() {
        binding.messageView.setText(R.string.connection_error)
        binding.messageView.visibility = View.VISIBLE
    }

    override fun showMessageBoxInfo() {
        binding.messageView.setText(R.string.alert_orders_dialog_empty)
        binding.messageView.visibility = View.VISIBLE
    }

    override fun hideMessageBox() {
        binding.messageView.visibility = View.GONE
    }

    /** The order's price offer (AuctionOrderViewerDialog) opens in place of this window. */
    override fun showAuctionDetails(order: Order) {
        startActivity(Intent(this, AuctionOrderViewerDialog::class.java).putExtra("EXTRA_ORDER", app.order.Order.from(order)))
        finish()
    }

    override fun closeWithOkResult() {
        setResult(RESULT_OK)
        finish()
    }

    override fun close() {
        finish()
    }

    companion object {
        /** True while the window is in front, so the service does not start it a second time. */
        @JvmStatic
        var isShowing = false
    }
}
