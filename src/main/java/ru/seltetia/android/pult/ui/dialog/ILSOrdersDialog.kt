/*
 * Lists orders for ILSOrdersPresenter and carries out its ILSOrdersView callbacks. onCreate checks
 * that five views exist, binds four of them, hands the launching intent to the presenter, wires
 * three click targets and the list adapter, and registers closeReceiver for the close action.
 * onDestroy dismisses whichever dialogs it built and unregisters that receiver. The presenter
 * drives the list, the label and loading state of binding.third, three MessageDialogs and toasts.
 * Opening an order starts PoolOrderViewerDialog for a result, and an OK result closes this screen
 * too.
 */
package ru.seltetia.android.pult.ui.dialog

import app.order.adapter.OrderItem
import app.order.adapter.OrderListAdapter
import analytics.ScreenLogger
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.base.ExtendedMvpActivity
import app.form.DialogTexts
import app.dialogs.ILSOrdersAction
import app.dialogs.ILSOrdersClickListener
import app.common2.ErrorInfo
import app.util4.OrderAction
import app.util4.Toaster
import moxy.presenter.InjectPresenter
import app.order3.Order
import app.picker.MessageDialog
import app.ui.callbacks.IntentRouter
import ru.seltetia.android.pult.mvp.presenter.ILSOrdersPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import tgf.pult.design.view.PultButton
import app.order3.Order as OrderModel
import app.utils.AppUtils
import app.mvp.view.ILSOrdersView
import app.support.AddBankCardBinding
import app.dialogs.MessageDialogBuilder as DialogBuilder

class ILSOrdersDialog : ExtendedMvpActivity(), ILSOrdersView {

    lateinit var binding: AddBankCardBinding

    @InjectPresenter
    lateinit var presenter: ILSOrdersPresenter

    /**
     * Null until onCreate builds it, and callers use ?. on it, so list updates before then do
     * nothing.
     */
    var adapter: OrderListAdapter? = null

    /**
     * Created with the activity, registered at the end of a successful onCreate and unregistered
     * in onDestroy.
     */
    private val closeReceiver = IntentRouter(this, 2)

    /**
     * addressDialog is rebuilt on every showOrderError call, while confirmDialog and infoDialog
     * are built once and reused. onDestroy dismisses whichever of them exist.
     */
    private var addressDialog: MessageDialog? = null
    private var confirmDialog: MessageDialog? = null
    private var infoDialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppUtils.log("ILSOrdersAlert", "onCreate")

        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558662, null, false)
        var missingId = 2131362834
        val primaryButton = com.bumptech.glide.d_2.x(view, 2131362834) as PultButton?
        if (primaryButton != null) {
            missingId = 2131362843
            val iconView = com.bumptech.glide.d_2.x(view, 2131362843) as ImageView?
            if (iconView != null) {
                missingId = 2131362846
                val secondaryButton = com.bumptech.glide.d_2.x(view, 2131362846) as PultButton?
                if (secondaryButton != null) {
                    missingId = 2131363297
                    val recyclerView = com.bumptech.glide.d_2.x(view, 2131363297) as RecyclerView?
                    if (recyclerView != null) {
                        missingId = 2131363536
                        // The text view only has to exist; it is not passed to the binding.
                        if (com.bumptech.glide.d_2.x(view, 2131363536) as FontableTextView? != null) {
                            val layout = view as LinearLayout
                            binding = AddBankCardBinding(layout, primaryButton, iconView, secondaryButton, recyclerView)
                            setContentView(layout)
                            presenter.readIntent(intent)

                            (binding.second as ImageView).setOnClickListener(ILSOrdersClickListener(this, 0))
                            (binding.third as PultButton).setOnClickListener(ILSOrdersClickListener(this, 1))
                            (binding.first as PultButton).setOnClickListener(ILSOrdersClickListener(this, 2))
                            // Both callbacks end in presenter.onOrderClick. The second one first
                            // passes the order, together with that same callback, through
                            // AppUtils.interceptOrderDetails.
                            adapter = OrderListAdapter(this, presenter::onOrderClick, { order ->
                                AppUtils.interceptOrderDetails(this, order, presenter::onOrderClick)
                            })
                            (binding.fourth as RecyclerView).layoutManager = androidx.recyclerview.widget.LinearLayoutManager((binding.fourth as RecyclerView).context)
                            (binding.fourth as RecyclerView).adapter = adapter
                            // Registration happens only on the success path, after the adapter is
                            // in place.
                            val filter = IntentFilter("ru.seltetia.android.pult.action.CLOSE_ILS_ORDERS_DIALOG")
                            closeReceiver.register(this, filter)
                            return
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (addressDialog != null) {
            addressDialog!!.dismiss()
        }
        if (confirmDialog != null) {
            confirmDialog!!.dismiss()
        }
        if (infoDialog != null) {
            infoDialog!!.dismiss()
        }
        closeReceiver.unregister(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        presenter.readIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        AppUtils.log("ILSOrdersAlert", "onResume")
        ScreenLogger.logScreenView(this, "ILSOrdersDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 854 is the request code used by showOrderItem. Only RESULT_OK from that viewer also
        // finishes this screen; any other result leaves it open.
        if (requestCode == 854) {
            if (resultCode == RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * A positive count is formatted into the button label, while zero or a negative value falls
     * back to the plain label.
     */
    override fun showSelectedPosition(position: Int) {
        if (position > 0) {
            (binding.third as PultButton).text = getString(2131951752, position)
        } else {
            (binding.third as PultButton).text = getString(2131951745)
        }
    }

    override fun showOrderList(orders: List<*>) {
        adapter?.submitOrders(orders.filterIsInstance<OrderModel>(), false)
        adapter?.notifyDataSetChanged()
    }

    /**
     * This method and hideOpenShowProgress toggle only the open-shift dialog's container. Both do
     * nothing until showOpenShiftDialog has built that dialog.
     */
    override fun showOpenShowProgress() {
        confirmDialog?.setContainerVisible(false)
    }

    override fun showConfirmProgress() {
        (binding.third as PultButton).showLoading()
    }

    override fun hideConfirmProgress() {
        (binding.third as PultButton).hideLoading()
    }

    /**
     * It only dismisses the address dialog, if one was built, and creates nothing.
     */
    override fun showConfirmationDialog() {
        addressDialog?.dismiss()
    }

    override fun showOrdersMessage(error: String) {
        Toaster.showError(this, error)
    }

    override fun showOrderSummary(error: ErrorInfo) {
        Toaster.showErrorDetails(this, error)
    }

    /**
     * A new dialog is built on each call and replaces the stored reference. The address text is
     * formatted into the message, and the two buttons carry ILSOrdersAction codes 0 and 1.
     */
    override fun showOrderError(first_address: String) {
        val dialog = MessageDialog(this)
        val builder = DialogBuilder(dialog, 5)
        builder.setTitleRes(2131952069)
        val body = getString(2131952067, first_address)
        builder.setMessage(body)
        builder.setPrimaryButton(2131951657, ILSOrdersAction(this, 0))
        builder.setSecondaryButton(2131951675, ILSOrdersAction(this, 1))
        dialog.autoDismiss = false
        addressDialog = builder.buildDialog()
        addressDialog?.show()
    }

    /**
     * The cast makes putExtra use the Parcelable overload, so a null action is passed as null. The
     * result comes back to onActivityResult under request code 854.
     */
    override fun showOrderItem(order: Order, action: OrderAction?) {
        val intent = Intent(this, PoolOrderViewerDialog::class.java)
            .putExtra("EXTRA_ORDER", order)
            .putExtra("EXTRA_STARTUP_ACTION", action as android.os.Parcelable?)
        startActivityForResult(intent, 854)
    }

    /**
     * Removes the first row whose order has this id; rows that are not OrderItem give null and
     * never match. The index counts every row, so it equals the adapter position. For example,
     * with rows [other, order 7, order 9] and id 9, index is 2. With no match nothing changes, and
     * notifyItemRemoved updates only the removed row.
     */
    override fun showOrderDetails(id: Long) {
        val ordersAdapter = adapter ?: return
        val rows = ordersAdapter.rows
        var index = -1
        var i = 0
        for (row in rows) {
            val itemRow = if (row is OrderItem) row else null
            if (itemRow?.order?.orderId == id) {
                index = i
                break
            }
            i += 1
        }
        if (index >= 0) {
            rows.removeAt(index)
            ordersAdapter.notifyItemRemoved(index)
        }
    }

    override fun close() {
        AppUtils.log("ILSOrdersAlert", "close")

        finish()
    }

    override fun showFraudBlockActiveDialog() {
        // Built once, with a primary button that has no action; later calls show it again.
        if (infoDialog == null) {
            val builder = DialogBuilder(MessageDialog(this), 5)
            builder.setTitleRes(2131952185)
            builder.setMessageRes(2131952184)
            builder.setPrimaryButton(2131951774, null)
            infoDialog = builder.buildDialog()
        }
        infoDialog?.show()
    }

    override fun showOpenShiftDialog() {
        // Built once, and later calls reuse the same dialog.
        if (confirmDialog == null) {
            val builder = DialogBuilder(MessageDialog(this), 5)
            builder.setPrimaryButton(
                DialogTexts.setTexts(2131951861, builder, 2131952427, 2131951718),
                ILSOrdersAction(this, 2)
            )
            builder.setSecondaryButton(2131951675, null)
            confirmDialog = builder.buildDialog()
        }
        // Each show starts with the container hidden; only hideOpenShowProgress makes it visible
        // again.
        confirmDialog?.setContainerVisible(false)
        confirmDialog?.show()
    }

    override fun hideOpenShiftDialog() {
        confirmDialog?.dismiss()
    }

    override fun showCantTakeOrderAfterOpenShiftError() {
        startActivity(
            Intent(this, DialogWrapper::class.java)
                .putExtra("EXTRA_TYPE", "type_cant_take_order_after_open_shift")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * Only stores id as the adapter's selectedId and rebinds every row; no row is removed.
     */
    override fun hideOrderDetails(id: Long) {
        adapter?.selectedId = id
        adapter?.notifyDataSetChanged()
    }

    override fun hideOpenShowProgress() {
        confirmDialog?.setContainerVisible(true)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
