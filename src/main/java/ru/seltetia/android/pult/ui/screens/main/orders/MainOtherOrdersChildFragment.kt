/*
 * Shows one page of orders as a list, with a message box, a progress indicator and a refresh card,
 * and acts as the OrdersView that MainOtherOrdersChildPresenter drives. onCreateView inflates the
 * layout and checks that each required child view exists. It wraps the views in ActivityBinding2,
 * wires the adapter and click handlers, and passes the page read from the arguments to the
 * presenter. The presenter then calls the show and hide methods to switch between list, progress,
 * empty and error states, and calls setOrders to fill the adapter. The binding is cleared in
 * onDestroyView, so those calls do nothing once the view is gone.
 */
package ru.seltetia.android.pult.ui.screens.main.orders

import app.order.adapter.OrderAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.balance.ClickDispatcher
import ui.base.MvpBaseFragment
import com.bumptech.glide.d_2
import app.dialogs.RateOrderDialog
import jobs.ZoneComparator
import listeners.OrderActionListener
import app.orders.main.OtherOrdersClickHandler
import app.orders.main.OrderPage
import app.ui.picker.MessageType
import moxy.presenter.InjectPresenter
import app.mvp.view.OrdersView
import app.nav.ActivityBinding2
import app.order3.Order
import app.picker.ActionRunner
import ru.seltetia.android.pult.mvp.presenter.MainOtherOrdersChildPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView

class MainOtherOrdersChildFragment : MvpBaseFragment(), OrdersView {

    var binding: ActivityBinding2? = null

    /**
     * onActivityResult compares against this code, and only a result with RESULT_OK for it
     * triggers a reload.
     */
    val requestCode = 124

    @InjectPresenter
    lateinit var presenter: MainOtherOrdersChildPresenter

    /** Whether moxy has injected [presenter] yet; the page listener checks before touching it. */
    fun isPresenterAlive(): Boolean = ::presenter.isInitialized

    /**
     * Stays COMPLETED unless the "ARG_PAGE_STR" argument names another OrderPage entry.
     */
    var page = OrderPage.COMPLETED

    var adapter: OrderAdapter? = null
    var dialog: RateOrderDialog? = null
    /**
     * When true, onViewCreated starts the first load, but only if the presenter is not already
     * subscribed.
     */
    var loadOnViewCreated: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The views are looked up one at a time, and missingId is moved forward before each lookup
        // so the error names the view that was absent.
        val root = inflater.inflate(2131558730, container, false)
        // ID of the view being looked up, reported if it is missing
        var missingId = 2131362933
        val cardView = d_2.x(root, 2131362933) as CardView?
        if (cardView != null) {
            missingId = 2131363167
            val messageBox = d_2.x(root, 2131363167) as MMessageBox?
            if (messageBox != null) {
                missingId = 2131363285
                val progressView = d_2.x(root, 2131363285) as CircularProgressView?
                if (progressView != null) {
                    missingId = 2131363297
                    val recyclerView = d_2.x(root, 2131363297) as RecyclerView?
                    if (recyclerView != null) {
                        val binding = ActivityBinding2(
                            root as ConstraintLayout,
                            cardView,
                            messageBox,
                            progressView,
                            recyclerView,
                            8
                        )
                        this.binding = binding

                        adapter = OrderAdapter(
                            inflater.context,
                            OtherOrdersClickHandler(this, 0),
                            ZoneComparator(3),
                            OrderActionListener(this, 11)
                        )

                        (binding.recyclerView as RecyclerView).layoutManager = LinearLayoutManager(inflater.context)
                        (binding.recyclerView as RecyclerView).adapter = adapter

                        (binding.messageBox as MMessageBox).dismissCallback = ActionRunner(this, 18)

                        binding.cardView.setOnClickListener(ClickDispatcher(this, 17))

                        val pageName = arguments?.getString("ARG_PAGE_STR")
                        // The match is against the exact enum name, so a missing argument or an
                        // unknown name such as a lower-case spelling falls back to COMPLETED.
                        page = OrderPage.entries.firstOrNull { it.name == pageName } ?: OrderPage.COMPLETED

                        // Relies on moxy having injected the presenter before onCreateView runs,
                        // since the lateinit field throws if it is still unset.
                        presenter.setPage(page)

                        return binding.root
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting subscribed first keeps a later view creation from starting a second initial load
        // on the same presenter.
        if (loadOnViewCreated && !presenter.subscribed) {
            presenter.subscribed = true
            presenter.loadOrders(presenter.fromCache, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // After a successful return from the screen opened with request code 124, the orders
            // are loaded again with the arguments true and false.
            presenter.loadOrders(true, false)
        }
    }

    override fun setOrders(orders: List<*>) {
        // Any element that is not an Order is dropped, so a list with mixed types shows only its
        // orders.
        adapter?.setOrders(orders.filterIsInstance<Order>().toMutableList())
        adapter?.notifyDataSetChanged()
    }

    override fun showList() {
        binding?.recyclerView?.visibility = View.VISIBLE
    }

    override fun hideList() {
        binding?.recyclerView?.visibility = View.GONE
    }

    override fun hideMessageBox() {
        (binding?.messageBox as MMessageBox?)?.hide()
    }

    override fun showErrorMessage() {
        (binding?.messageBox as MMessageBox?)?.showState(MessageType.CONNECTION_ERROR)
    }

    override fun showEmptyMessage() {
        (binding?.messageBox as MMessageBox?)?.showState(MessageType.EMPTY)
    }

    override fun hideProgress() {
        binding?.progressView?.visibility = View.GONE
    }

    override fun showProgress() {
        binding?.progressView?.visibility = View.VISIBLE
    }

    override fun hideRefreshOrderButton() {
        binding?.cardView?.visibility = View.GONE
    }

    override fun showRefreshOrderButton() {
        binding?.cardView?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding makes the safe calls in the show and hide methods no-ops after the
        // view is destroyed; the rate dialog is dismissed so it does not outlive the view.
        binding = null
        dialog?.dismiss()
    }
}
