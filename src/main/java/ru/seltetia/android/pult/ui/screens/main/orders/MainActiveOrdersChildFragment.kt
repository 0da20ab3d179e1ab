/*
 * Shows the active orders list and implements PayStatusView, so MainActiveOrdersChildPresenter can
 * drive the list, the message box, the action button and the progress view. onCreateView binds
 * four required child views into an ActivityBinding2 and wires the OrderAdapter and click
 * handlers. onBindData and onViewCreated start the presenter subscription, and onSetupViews clears
 * the subscribed flag, unregisters the presenter from ObserverSingleton and cancels its jobs.
 * pendingRefresh links these steps: it is set on bind, cleared on teardown and checked once the
 * view exists. Clearing binding in onDestroyView turns view callbacks that arrive later into
 * no-ops.
 */
package ru.seltetia.android.pult.ui.screens.main.orders

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import app.nav.ActivityBinding2
import app.picker.MessageDialog
import app.orders.ObserverSingleton
import app.orders.main.ActionClickHandler
import app.orders.main.OrderClickHandler
import app.orders.main.OrderLongClickHandler
import app.mvp.view.PayStatusView
import app.order.adapter.OrderAdapter
import app.order3.Order
import app.balance.ClickDispatcher
import app.common2.ErrorInfo
import app.ui.picker.MessageType
import app.util4.Toaster
import app.support.TaggedAdapter
import app.dialogs.RateOrderDialog
import ui.base.MvpBaseFragment
import ru.seltetia.android.pult.mvp.presenter.MainActiveOrdersChildPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import tgf.pult.design.view.PultButton

class MainActiveOrdersChildFragment : MvpBaseFragment(), PayStatusView {
  @InjectPresenter
  lateinit var presenter: MainActiveOrdersChildPresenter
  val requestCode: Int = 124
  var ordersAdapter: OrderAdapter? = null
  /**
   * True between onBindData and onSetupViews; onViewCreated subscribes only while it is set.
   */
  private var pendingRefresh = false
  private var errorDialog: MessageDialog? = null
  var loadingDialog: RateOrderDialog? = null
  var binding: ActivityBinding2? = null
  override fun onBindData() {
    pendingRefresh = true
    // The guard avoids touching the lateinit presenter before it is set; in that case only the
    // flag is recorded, and onViewCreated subscribes later.
    if (::presenter.isInitialized) {
      presenter.subscribe()
    }
  }

  override fun onSetupViews() {
    pendingRefresh = false
    if (::presenter.isInitialized) {
      // Jobs that were never started are null and are skipped by the safe calls.
      presenter.subscribed = false
      ObserverSingleton.instance.unregister(presenter)
      presenter.ordersJob?.cancel(null)
      presenter.rateOrderJob?.cancel(null)
      presenter.workStatusJob?.cancel(null)
      presenter.featureJob?.cancel(null)
    }
  }

  override fun showQrPayStatus() {
    binding?.messageBox?.showState(MessageType.EMPTY)
  }

  override fun hideQrPayStatus() {
    // Puts the message box into its CONNECTION_ERROR state; hideQrCode is what hides the box.
    binding?.messageBox?.showState(MessageType.CONNECTION_ERROR)
  }

  override fun hideQrCode() {
    binding?.messageBox?.hide()
  }

  override fun setQrCodeVisible(visible: Boolean) {
    // Toggles the button's loading indicator, not the button's visibility.
    if (visible) {
      binding?.actionButton?.showLoading()
    } else {
      binding?.actionButton?.hideLoading()
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val rootView = inflater.inflate(2131558729, container, false)
    // bind the child views, reporting the first one that is missing
    var missingId = 2131362911
    val button = com.bumptech.glide.d_2.x(rootView, 2131362911) as PultButton?
    if (button != null) {
      // Before each lookup missingId is set to the id being looked up. If the message box is
      // absent, the exception therefore names that resource.
      missingId = 2131363167
      val messageBox = com.bumptech.glide.d_2.x(rootView, 2131363167) as MMessageBox?
      if (messageBox != null) {
        missingId = 2131363285
        val progressView = com.bumptech.glide.d_2.x(rootView, 2131363285) as CircularProgressView?
        if (progressView != null) {
          missingId = 2131363297
          val recyclerView = com.bumptech.glide.d_2.x(rootView, 2131363297) as RecyclerView?
          if (recyclerView != null) {
            // The layout's root must be a FrameLayout, or this cast throws.
            val rootLayout = rootView as FrameLayout
            binding = ActivityBinding2(rootLayout, button, messageBox, progressView, recyclerView, 7)
            ordersAdapter = OrderAdapter(
              inflater.context,
              OrderClickHandler(this, 0),
              OrderLongClickHandler(this, 0),
              OrderLongClickHandler(this, 1)
            )
            binding?.recyclerView?.layoutManager = LinearLayoutManager(inflater.context)
            binding?.recyclerView?.adapter = ordersAdapter
            binding?.messageBox?.dismissCallback = ActionClickHandler(this, 0)
            binding?.actionButton?.setOnClickListener(ClickDispatcher(this, 16))
            return binding?.root
          }
        }
      }
    }
    throw NullPointerException(
      "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Binding is cleared so that later callbacks find null and do nothing. The dialogs are
    // dismissed because they outlive the view.
    binding = null
    loadingDialog?.dismiss()
    errorDialog?.dismiss()
  }

  override fun setLoadingVisible(visible: Boolean) {
    // The loading indicator is always stopped, whichever visibility is set.
    binding?.actionButton?.visibility = if (visible) View.VISIBLE else View.GONE
    binding?.actionButton?.hideLoading()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a RESULT_OK reply to this fragment's own request code (124) reloads the orders, passing
    // true.
    if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
      presenter.loadOrders(true)
    }
  }

  override fun hideLoadError() {
    // Only redraws the list; an error dialog already shown is left as it is.
    ordersAdapter?.notifyDataSetChanged()
  }

  override fun showLoadError() {
    // Built once and reused. With no context it stays null and nothing is shown, and the next call
    // tries again.
    if (errorDialog == null) {
      errorDialog = context?.let {
        val builder = TaggedAdapter(MessageDialog(it), 5)
        builder.setTitleRes(2131952177)
        builder.setMessageRes(2131952176)
        builder.setSecondaryButton(2131951685, ActionClickHandler(this, 1))
        // The primary button has no listener.
        builder.setPrimaryButton(2131951675, null)
        builder.buildDialog()
      }
    }
    errorDialog?.show()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (pendingRefresh) {
      presenter.subscribe()
    }
  }

  override fun setOrderTimer(orderId: Long) {
    val adapter = ordersAdapter
    // Redraws only when the id changes, so repeating the same id costs nothing.
    if (adapter != null && adapter.currentOrderId != orderId) {
      adapter.currentOrderId = orderId
      adapter.notifyDataSetChanged()
    }
  }

  override fun showRecords(orders: List<*>) {
    // Entries that are not Order are dropped before the list is handed over.
    ordersAdapter?.setOrders(orders.filterIsInstance<Order>().toMutableList())
    ordersAdapter?.notifyDataSetChanged()
  }

  override fun showMessage(error: String) {
    // requireContext throws if the fragment is not attached.
    Toaster.showError(requireContext(), error)
  }

  override fun showOrderDetails(error: ErrorInfo) {
    Toaster.showErrorDetails(requireContext(), error)
  }

  override fun showOrderTimeout(id: Long) {
    // Refreshes just the row for that id rather than the whole list.
    ordersAdapter?.notifyOrderChanged(id)
  }

  override fun hideFullscreenProgress() {
    binding?.progressView?.visibility = View.GONE
  }

  override fun showFullscreenProgress() {
    binding?.progressView?.visibility = View.VISIBLE
  }

  override fun hideOrderList() {
    binding?.recyclerView?.visibility = View.GONE
  }

  override fun clearOrderList() {
    // Makes the list visible again, undoing hideOrderList.
    binding?.recyclerView?.visibility = View.VISIBLE
  }
}
