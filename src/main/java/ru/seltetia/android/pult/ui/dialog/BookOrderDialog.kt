/*
 * Lists orders under two action buttons, driven by BookOrderPresenter through the StatusView
 * callbacks. onCreate checks that four required views exist, binds them, hands the launching
 * intent to the presenter, and then wires the buttons and the list adapter. onNewIntent forwards
 * later intents the same way. The presenter then calls back to fill the list, mark a selected
 * order, toggle the buttons' loading states, toast errors, run a countdown and close the screen.
 */
package ru.seltetia.android.pult.ui.dialog

import app.order.adapter.OrderListAdapter
import analytics.ScreenLogger
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.base.ExtendedMvpActivity
import app.camera.BubbleBinding
import app.dialogs.BookOrderClickListener
import app.common2.ErrorInfo
import app.util4.Toaster
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.mvp.presenter.BookOrderPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import app.ui.update.UpdateTask
import tgf.pult.design.view.PultButton
import app.order3.Order as OrderModel
import app.mvp.view.StatusView

class BookOrderDialog : ExtendedMvpActivity(), StatusView {

    lateinit var binding: BubbleBinding

    @InjectPresenter
    lateinit var presenter: BookOrderPresenter

    private var adapter: OrderListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558641, null, false)
        // missingId holds the id of the lookup in progress, so when one returns null the exception
        // below names that view. For example, a missing list falls through with the third id.
        var missingId = 2131362834
        val primaryButton = com.bumptech.glide.d_2.x(view, 2131362834) as PultButton?
        if (primaryButton != null) {
            missingId = 2131362846
            val secondaryButton = com.bumptech.glide.d_2.x(view, 2131362846) as PultButton?
            if (secondaryButton != null) {
                missingId = 2131363297
                val recyclerView = com.bumptech.glide.d_2.x(view, 2131363297) as RecyclerView?
                if (recyclerView != null) {
                    missingId = 2131363536
                    val titleView = com.bumptech.glide.d_2.x(view, 2131363536) as FontableTextView?
                    if (titleView != null) {
                        val layout = view as LinearLayout
                        binding = BubbleBinding(layout, primaryButton, secondaryButton, recyclerView, titleView, 10)
                        setContentView(layout)
                        // presenter is a lateinit property, so it must already be assigned here or
                        // this access throws.
                        presenter.handleIntent(intent)

                        (binding.first as PultButton).setOnClickListener(BookOrderClickListener(this, 0))
                        (binding.second as PultButton).setOnClickListener(BookOrderClickListener(this, 1))
                        adapter = OrderListAdapter(this, presenter::onOrderClick)
                        (binding.third as RecyclerView).layoutManager = androidx.recyclerview.widget.LinearLayoutManager((binding.third as RecyclerView).context)
                        (binding.third as RecyclerView).adapter = adapter
                        // Returning here skips the throw below, which is reached only when some
                        // lookup returned null.
                        return
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        presenter.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        ScreenLogger.logScreenView(this, "BookOrderDialog")
    }

    override fun showPosition(position: Int) {
        (binding.fourth as FontableTextView).setText(position)
    }

    /**
     * filterIsInstance drops anything that is not an Order, nulls included, and the full refresh
     * rebinds every row.
     */
    override fun showItems(orders: List<*>) {
        adapter?.submitOrders(orders.filterIsInstance<OrderModel>(), false)
        adapter?.notifyDataSetChanged()
    }

    /**
     * The timestamp becomes the adapter's selectedId, and a full refresh rebinds both the old and
     * the new selected rows.
     */
    override fun showTimestamp(timestamp: Long) {
        adapter?.selectedId = timestamp
        adapter?.notifyDataSetChanged()
    }

    override fun setProgressVisible(visible: Boolean) {
        (binding.first as PultButton).setText(if (visible) 2131951677 else 2131951675)
    }

    override fun showSuccess() {
        (binding.second as PultButton).hideLoading()
    }

    /**
     * showRetry turns the first button's loading state on and showDefaultState turns it off.
     * showEmptyState and showSuccess do the same for the second button.
     */
    override fun showRetry() {
        (binding.first as PultButton).showLoading()
    }

    /**
     * runOnUiThread runs the task at once on the main thread and posts it otherwise, so callers
     * may be on any thread.
     */
    override fun showRange(from: Int, to: Int) {
        runOnUiThread(UpdateTask(this, from, to, 1))
    }

    override fun showEmptyState() {
        (binding.second as PultButton).showLoading()
    }

    override fun showDefaultState() {
        (binding.first as PultButton).hideLoading()
    }

    /**
     * Both error callbacks only show a toast, and the screen stays open.
     */
    override fun showSelectedAddress(error: ErrorInfo) {
        Toaster.showErrorDetails(this, error)
    }

    override fun showSearchTitle(error: String) {
        Toaster.showError(this, error)
    }

    override fun close() {
        finish()
    }

    /**
     * The countdown shows as m:ss after the first button's label (the one setProgressVisible
     * picks); at zero the presenter closes the screen.
     */
    override fun updateTimer(orderId: Long, seconds: Int) {
        // For example, 75 seconds gives the label followed by 1:15, and 5 seconds gives 0:05
        // because %02d pads to two digits. Locale.US keeps the digits ASCII whatever the device
        // locale.
        val label = getString(if (presenter.type == "TYPE_CONFIRM_CHANGES") 2131951677 else 2131951675)
        (binding.first as PultButton).text = String.format(java.util.Locale.US, "%s %d:%02d", label, seconds / 60, seconds % 60)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
