package ru.seltetia.android.pult.ui.screens.lorvodex.auction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import G.f_2
import app.base.BaseMvpActivity
import app.order.adapter.OrderListAdapter
import app.order3.Order
import app.orders3.OrdersAuctionView
import app.ui.insets.InsetsPaddingFunction
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.AuctionOrderViewerDialog

/**
 * The orders of the auction. A tap on an open order leads to its price offer (AuctionOrderViewerDialog).
 */
class PoolAuctionOrdersActivity : BaseMvpActivity(), OrdersAuctionView {

    @InjectPresenter
    lateinit var presenter: PoolAuctionOrdersPresenter

    lateinit var binding: Views

    lateinit var adapter: OrderListAdapter

    /** The views of the screen: the list under a toolbar, a message in place of an empty list. */
    class Views(context: Context) {
        val root = FrameLayout(context)
        val toolbar = MaterialToolbar(context)
        val ordersList = RecyclerView(context)
        val messageView = TextView(context).apply {
            visibility = View.GONE
            gravity = Gravity.CENTER
        }
        val progress = ProgressBar(context).apply { visibility = View.GONE }

        init {
            val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
            val match = ViewGroup.LayoutParams.MATCH_PARENT
            val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            column.addView(toolbar, LinearLayout.LayoutParams(match, wrap))
            column.addView(ordersList, LinearLayout.LayoutParams(match, 0, 1f))
            column.addView(messageView, LinearLayout.LayoutParams(match, wrap))
            root.addView(column, FrameLayout.LayoutParams(match, match))
            root.addView(progress, FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = Views(this)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        adapter = OrderListAdapter(this, { order, _ -> onOrderClick(order) })
        binding.ordersList.layoutManager = LinearLayoutManager(this)
        binding.ordersList.adapter = adapter
        binding.messageView.setOnClickListener { presenter.loadOrders(false) }
        f_2.p(binding.root, InsetsPaddingFunction(this, 15))
    }

    override fun onStart() {
        super.onStart()
        visible = true
    }

    override fun onStop() {
        visible = false
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onOrderClick(order: Order) {
        val position = synchronized(presenter.loadedOrders) { presenter.loadedOrders.indexOf(order) }
        if (position >= 0) {
            presenter.openAcceptedOrder(position)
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

    override fun showAuctionDetails(order: Order) {
        startActivity(Intent(this, AuctionOrderViewerDialog::class.java).putExtra("EXTRA_ORDER", app.order.Order.from(order)))
    }

    override fun closeWithOkResult() {
        setResult(RESULT_OK)
        finish()
    }

    override fun close() {
        finish()
    }

    companion object {
        /** True while the screen is in front, so auction notifications are not shown over it. */
        @JvmStatic
        @set:JvmName("setScreenVisible")
        var visible = false
    }
}
