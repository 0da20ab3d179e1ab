/*
 * Shows a pool of orders as a list with pull-to-refresh and a message box, and answers DetailView
 * calls from PoolChecklistOrdersPresenter. The presenter holds the flags: showNothing and
 * showBlank set visibleHint as the pager page is shown or hidden, and onBindData sets resumed. A
 * load starts from either path only while the page is visible and it has not loaded yet or
 * needsReload is set. Requirement, empty and error states hide the list and show a message
 * instead. A tapped order opens PoolOrderViewerDialog, and an OK result reloads and stamps the
 * activity's pendingFilter.
 */
package ru.seltetia.android.pult.ui.screens.lorvodex.checklist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.picker.ActionRunner
import app.pool.orders.DetailView
import app.order.adapter.OrderListAdapter
import app.translate2.EventListener
import app.ui.picker.MessageType
import app.util.AppUtils
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import ru.seltetia.android.pult.ui.view.MMessageBox
import app.order3.Order as OrderModel
import ui.base.BaseView
import ui.base.MvpBaseFragment
import colors.ColorResolver

/**
 * A page of LorvoDexActivity. The load and visibility flags live in the presenter, and a load
 * starts only when this page is shown and has not loaded yet or is marked for reload.
 */
class PoolChecklistOrdersFragment : MvpBaseFragment(), DetailView, BaseView {
    /**
     * Filled through the binder, whose field name "presenter" must match this property.
     */
    @InjectPresenter
    lateinit var presenter: PoolChecklistOrdersPresenter

    /**
     * These views are set in onCreateView and stay null if the layout lacks the ids, so every use
     * below checks for null first.
     */
    var recyclerView: RecyclerView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    var messageBox: MMessageBox? = null
    var adapter: OrderListAdapter? = null
    override fun onSetupViews() {
        // Cleared here and set again in onBindData.
        presenter.resumed = false
    }

    override fun onBindData() {
        presenter.resumed = true
        // For example, visibleHint true, loadStarted true and needsReload false means no load.
        // Setting loadStarted before loadOrders stops showNothing from starting a second load for
        // the same page.
        if (presenter.visibleHint && (presenter.needsReload || !presenter.loadStarted)) {
            presenter.loadStarted = true
            presenter.loadOrders()
        }
        AppUtils.logFragmentScreen(this, "PreOrdersChecklistFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout must provide the ids recyclerView, swipeRefresh and messageView, or the
        // matching fields stay null.
        val root = inflater.inflate(R.layout.fragment_recycler_view_swipe, container, false)
        recyclerView = root.findViewById(R.id.recyclerView)
        swipeRefresh = root.findViewById(R.id.swipeRefresh)
        messageBox = root.findViewById(R.id.messageView)
        val ctx = inflater.context
        // Item actions are forwarded to onOrderClick
        adapter = OrderListAdapter(ctx, ::onOrderClick)
        if (recyclerView != null) {
            recyclerView!!.setLayoutManager(LinearLayoutManager(inflater.context))
        }
        if (recyclerView != null) {
            recyclerView!!.setAdapter(adapter)
        }
        if (swipeRefresh != null) {
            swipeRefresh!!.setOnRefreshListener(EventListener(this, 12))
        }
        if (swipeRefresh != null) {
            swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary)
        }
        if (messageBox != null) {
            messageBox!!.setDismissCallback(ActionRunner(this, 22))
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<MvpBaseFragment>.onViewCreated(view, savedInstanceState)
        val activity = activity
        val preOrdersActivity = if (activity is LorvoDexActivity) activity else null
        if (preOrdersActivity != null) {
            // This compares the fragment's index in the activity's fragment list with the pager's
            // current item, so it relies on the two having the same order.
            val position = preOrdersActivity.supportFragmentManager.fragments.indexOf(this)
            val viewPager = preOrdersActivity.binding.pager as ViewPager
            val currentItem: Int = viewPager.currentItem
            // The page shown first gets no page-change callback, so start it here
            if (position == currentItem) {
                showNothing()
            }
        }
    }

    override fun showOrders(orders: List<OrderModel>) {
        if (adapter != null) {
            // submitOrders is followed by notifyDataSetChanged, which redraws every row.
            adapter!!.submitOrders(orders, true)
        }
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun showOrdersCount(count: Int) {
        if (messageBox != null) {
            if (messageBox != null) {
                // The count goes into the text as an Int here, while showPendingCount passes it as
                // a string, so each format string must accept the type it is given.
                messageBox!!.putMessage(
                    MessageType.CUSTOM,
                    getString(R.string.activity_ya_messagebox_orders_channel_count, count),
                    null,
                    null,
                    R.drawable.ic_order,
                    ColorResolver.resolve(messageBox!!.getContext(), R.color.colorAccent)
                )
            }
            if (messageBox != null) {
                messageBox!!.showState(MessageType.CUSTOM)
            }
        }
    }

    override fun showEmptyState() {
        // The list stays hidden until showList is called.
        if (recyclerView != null) {
            recyclerView!!.visibility = View.GONE
        }
        if (messageBox != null) {
            messageBox!!.showState(MessageType.EMPTY)
        }
    }

    override fun showPendingCount(count: Int) {
        if (messageBox != null) {
            if (messageBox != null) {
                // The list is left as it is here, unlike showRequirement, which hides it.
                messageBox!!.putMessage(
                    MessageType.CUSTOM,
                    getString(R.string.orders_pool_waiting_activate_2, count.toString()),
                    null,
                    null,
                    R.drawable.ic_white_keyhole,
                    ColorResolver.resolve(messageBox!!.getContext(), R.color.colorAccent)
                )
            }
            if (messageBox != null) {
                messageBox!!.showState(MessageType.CUSTOM)
            }
        }
    }

    override fun showStepRequired(step: Int) {
        // All four requirement messages go through showRequirement, so they share one icon, colour
        // and hidden-list layout.
        showRequirement(getString(R.string.checklist_step_required, step))
    }

    override fun showRatingRequired(minRating: Int) {
        showRequirement(getString(R.string.checklist_rating_required, minRating))
    }

    override fun showChecklistMessage(messageResId: Int) {
        showRequirement(getString(messageResId))
    }

    override fun showTryAgainInSecError(seconds: Int) {
        showRequirement(getString(R.string.checklist_try_again_in_sec, seconds))
    }

    /** Shows [text] in the message box in place of the hidden list. */
    private fun showRequirement(text: String) {
        // This hides the list but does not show it again, so showList must follow when orders come
        // back.
        if (recyclerView != null) {
            recyclerView!!.visibility = View.GONE
        }
        if (messageBox != null) {
            messageBox!!.putMessage(
                MessageType.CUSTOM,
                text,
                null,
                null,
                R.drawable.ic_white_keyhole,
                ColorResolver.resolve(messageBox!!.getContext(), R.color.colorAccent)
            )
            // The text is stored under CUSTOM before that state is shown, so the box shows this
            // text and not an earlier CUSTOM message.
            messageBox!!.showState(MessageType.CUSTOM)
        }
    }

    override fun showConnectionError() {
        // The connection error takes the list's place until showList is called.
        if (recyclerView != null) {
            recyclerView!!.visibility = View.GONE
        }
        if (messageBox != null) {
            messageBox!!.showState(MessageType.CONNECTION_ERROR)
        }
    }

    override fun hideList() {
        if (recyclerView != null) {
            recyclerView!!.visibility = View.GONE
        }
    }

    override fun showList() {
        if (recyclerView != null) {
            recyclerView!!.visibility = View.VISIBLE
        }
    }

    override fun showLoading() {
        if (swipeRefresh != null) {
            // Drives the pull-to-refresh spinner, which hideLoading turns off again.
            swipeRefresh!!.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (swipeRefresh != null) {
            swipeRefresh!!.isRefreshing = false
        }
    }

    override fun setActivityResultFlag() {
        val attrs = getActivity()
        val pooling = if (attrs is LorvoDexActivity) attrs else null
        if (pooling != null) {
            // Records true with the current time in milliseconds on the hosting LorvoDexActivity
            // and does nothing under any other activity.
            pooling.pendingFilter = Pair(true, System.currentTimeMillis())
        }
    }

    /** A tapped order opens in the order viewer; an action button of its card passes that action. */
    fun onOrderClick(order: OrderModel, action: Any?) {
        // An action that is not Parcelable becomes a null extra through the safe cast.
        val intent = Intent(context, PoolOrderViewerDialog::class.java)
            .putExtra("EXTRA_ORDER", order)
            .putExtra("EXTRA_STARTUP_ACTION", action as? Parcelable)
        // Request code 140 must match the check in onActivityResult.
        startActivityForResult(intent, 140)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super<MvpBaseFragment>.onActivityResult(requestCode, resultCode, data)
        // Reload the list after a successful result for request 140
        if (requestCode == 140 && resultCode == Activity.RESULT_OK) {
            presenter.loadOrders()
            // The flag is set through the presenter's view state rather than by a direct call.
            presenter.viewState!!.setActivityResultFlag()
        }
    }

    override fun showNothing() {
        // This serves as the page-shown signal: visibleHint becomes true, and a load starts unless
        // one already ran with no reload pending.
        presenter.visibleHint = true
        if (presenter.loadStarted && !presenter.needsReload) {
            return
        }
        presenter.loadStarted = true
        presenter.loadOrders()
    }

    override fun showBlank() {
        // Once the page is hidden, a later onBindData does not load until showNothing marks it
        // visible again.
        presenter.visibleHint = false
    }

    override fun hideMessage() {
        if (messageBox != null) {
            // Only the message box is hidden, and the list keeps its visibility.
            messageBox!!.hide()
        }
    }
}
