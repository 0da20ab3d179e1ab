/*
 * Runs an order-closing screen as an activity that implements CloseOrderView, so the Moxy-injected
 * CloseOrderPresenter drives it by calling view methods. onCreate inflates the binding, passes the
 * launch intent to the presenter and gives each clickable view its own CloseOrderClickListener
 * code. The presenter then toggles button loading states, progress panels, QR and status
 * indicators, and message dialogs. The parking editor is started for result under request code
 * 2015, and its answer either adds a parking price to the order or starts a reload coroutine.
 * Dialogs and helpers are created on first use, cached in fields, reused, and dismissed in
 * onDestroy.
 */
package ru.seltetia.android.pult.ui.screens.closeorder

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView

import androidx.annotation.MainThread
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.ExtendedMvpActivity
import app.camera3.ComponentHolder
import app.closeorder.CloseOrderClickListener
import app.closeorder.CloseOrderCoroutine
import app.closeorder.CloseOrderView
import app.common2.ErrorInfo
import app.common2.AppFeature
import app.common2.FeatureGate
import app.coroutine3.MultiSuspendLambda
import app.dialogs.EditOrderDialog
import app.driverprofile2.ResultCallback
import app.form.ActionDispatcher
import app.form.AppHelpers
import app.nav.CloseOrderBinding
import app.order.adapter.OrderAddressAdapter
import app.order3.Order
import app.picker.ActionRunner
import app.picker.MessageDialog
import app.tasks.DispatchTask
import app.util.AppUtils
import app.util4.Toaster
import app.dialogs.MessageDialogBuilder as MessageDialogTypeBuilder
import app.coroutines.CoroutineLauncher
import media2.MediaCache
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity
import app.dispatch.DispatcherHolder
import task.dispatch.LoadingDialog

public class CloseOrderDialog : ExtendedMvpActivity(), CloseOrderView {
    /**
     * Assigned in onCreate. Any view method that reads it before then throws, because it is
     * lateinit.
     */
    lateinit var binding: CloseOrderBinding
    /**
     * Created by the first showEditOrderDialog call, reused for later orders, and dismissed in
     * onDestroy.
     */
    private var orderDetailsHelper: EditOrderDialog? = null
    var orderDialog: MessageDialog? = null
    /**
     * Shared by showInfoMessage, showQrCode and hideQrCode. Whichever of the first two runs first
     * creates it.
     */
    private var imageLoader: MediaCache? = null
    /**
     * Backing field for both updater and the showQrPayStatusWaiting/Success methods, so all of
     * them share one LoadingDialog.
     */
    private var busyIndicator: LoadingDialog? = null
    /** The transaction result indicator, built on first use: update(true) approved, update(false) failed. */
    val updater: LoadingDialog
        get() = busyIndicator ?: LoadingDialog(this).also { busyIndicator = it }
    /**
     * Built once by showQrPaymentNotFoundError and shown again on later calls.
     */
    private var retryDialog: MessageDialog? = null
    /**
     * Built once by showSendTicketAttention.
     */
    private var paymentDialog: MessageDialog? = null
    /**
     * Built once by showErrorMessage; later calls only replace its text.
     */
    private var errorDialog: MessageDialog? = null
    /**
     * Holds the order picker from setOrders so that onDestroy can dismiss it.
     */
    private var pickerDialog: Dialog? = null

    @InjectPresenter
    public lateinit var presenter: CloseOrderPresenter

    @MainThread
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is set as content before processIntent, so any view callback that processing
        // triggers already has views to touch.
        binding = CloseOrderBinding.inflate(getLayoutInflater())
        setContentView(binding.getRoot())

        val intent = getIntent()
        presenter.processIntent(intent)

        // Each clickable view gets its own integer code (0 to 8), which tells the shared listener
        // class which action to run.
        binding.imageClose.setOnClickListener(CloseOrderClickListener(this, 1))
        binding.buttonCloseOrder.setOnClickListener(CloseOrderClickListener(this, 2))
        binding.buttonSendSms.setOnClickListener(CloseOrderClickListener(this, 3))
        // The parkings row is hidden and gets no listener unless the feature gate allows it.
        if (FeatureGate.isFeatureEnabled(AppFeature.ORDER_PARKINGS_AVAILABLE)) {
            binding.parkingsLayout.setVisibility(View.VISIBLE)
            binding.parkingsLayout.setOnClickListener(
                CloseOrderClickListener(
                    this,
                    4
                )
            )
        } else {
            binding.parkingsLayout.setVisibility(View.GONE)
        }
        binding.buttonSendTicket.setOnClickListener(
            CloseOrderClickListener(
                this,
                5
            )
        )
        binding.buttonForceCheck.setOnClickListener(
            CloseOrderClickListener(
                this,
                6
            )
        )
        binding.buttonPayWithQr.setOnClickListener(
            CloseOrderClickListener(
                this,
                7
            )
        )
        binding.buttonQrPayStatus.setOnClickListener(
            CloseOrderClickListener(
                this,
                8
            )
        )
        binding.orderPaidConfirmationParent.setOnClickListener(
            CloseOrderClickListener(
                this,
                0
            )
        )
    }

    @MainThread
    protected override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Relaunches delivered to the existing instance reach the presenter the same way the first
        // launch does.
        presenter.processIntent(intent)
    }

    @MainThread
    protected override fun onResume() {
        super.onResume()
        AppUtils.logScreenView(this, "CloseOrderDialog")
    }

    /**
     * Handles the result of the parking picker.
     */
    @MainThread
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2015 is the request code used in showOrderParkingEditor.
        if (requestCode == 2015) {
            // A missing intent or a missing extra both become -1, which fails the check below.
            val parkingPrice = if (data != null) {
                data.getIntExtra("result_parking_price", -1)
            } else {
                -1
            }
            // For example, RESULT_OK with price 0 is accepted and added to the order.
            // RESULT_CANCELED, or RESULT_OK with -1, falls through to the reload below.
            if (resultCode == Activity.RESULT_OK && parkingPrice >= 0) {
                presenter.order?.addParkingPrice(parkingPrice)
                // The updated order is passed back through setCurrentOrder so the presenter works
                // from it.
                presenter.setCurrentOrder(presenter.order!!)
                return
            }
            val order = presenter.order
            if (order != null) {
                val job = presenter.orderJob
                // A new CloseOrderCoroutine starts only when no orderJob exists or the previous
                // one is no longer active, so at most one runs at a time.
                if (job == null || !job.isActive) {
                    presenter.orderJob = CoroutineLauncher.launch(
                        presenter.presenterScope, null, null,
                        CloseOrderCoroutine(presenter, order, null, 3), 3
                    )
                }
            }
        }
    }

    override fun setOrderLoading(requesting: Boolean) {
        // true shows the confirmation row with its switch checked; false hides the whole row.
        if (requesting) {
            binding.orderPaidConfirmationParent.setVisibility(View.VISIBLE)
            binding.orderPaidConfirmationSwitch.setChecked(true)
        } else {
            binding.orderPaidConfirmationParent.setVisibility(View.GONE)
        }
    }

    override fun showCloseOrderProgress() {
        binding.buttonCloseOrder.showLoading()
    }

    override fun showCloseOrderLoading() {
        binding.buttonCloseOrder.hideLoading()
    }

    @MainThread
    override fun showIncomeDetails(errorInfo: ErrorInfo?) {
        // A null errorInfo closes the screen with no message; otherwise the details are shown
        // first. The activity finishes in both cases.
        if (errorInfo != null) {
            Toaster.showErrorDetails(this, errorInfo)
        }
        finish()
    }

    override fun showMessage(error: String) {
        Toaster.showMessageLong(this, error)
    }

    override fun setOrders(orders: List<*>) {
        // Builds a non-cancelable, title-less, centered picker dialog with a vertical list of the
        // given orders.
        val componentHolder = ComponentHolder(
            this,
            orders,
            ActionDispatcher(this, 15)
        )
        AppUtils.logScreenView(this, "SelectOrderDialog")

        val dialog: Dialog = Dialog(this, 2132017802)
        val window = dialog.getWindow()
        if (window != null) {
            window.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(2131558681)
        dialog.setCancelable(false)
        // The window is fetched again and its attributes are written back, because changing
        // gravity has no effect until setAttributes is called.
        val dialogWindow = dialog.getWindow()
        val wlp = dialogWindow?.getAttributes()
        if (wlp != null) {
            wlp.gravity = Gravity.CENTER
        }
        if (dialogWindow != null) {
            dialogWindow.setAttributes(wlp)
        }

        val recyclerView = dialog.findViewById<RecyclerView>(2131363297)
        // The order list is cast to List<Order> for the adapter. The ResultCallback receives the
        // list view, the component holder and the dialog.
        val adapter = OrderAddressAdapter(
            this,
            orders as List<Order>,
            ResultCallback(recyclerView, componentHolder, dialog, 2)
        )
        recyclerView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        recyclerView.setAdapter(adapter)

        pickerDialog = dialog
        dialog.show()
    }

    @MainThread
    override fun showOrderParkingEditor(order: Order) {
        // Copies the order's id, city, first payment type, total and current parking sum into
        // extras. The editor's answer comes back in onActivityResult.
        val id = order.orderId
        val cityId = order.cityId
        val paymentType = order.paymentTypeFirst
        val totalPrice = order.total
        val parkingSum = order.parkingSum

        val intent: Intent = Intent(this, OrderParkingsActivity::class.java)
        intent.putExtra("extra_order_id", id)
        intent.putExtra("extra_city_id", cityId)
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("extra_payment_type", paymentType as Parcelable)
        intent.putExtra("extra_total_price", totalPrice)
        intent.putExtra("extra_parking_price", parkingSum)
        startActivityForResult(intent, 2015)
    }

    override fun showEditOrderDialog(order: Order) {
        // One EditOrderDialog instance is reused and rebound to whichever order is passed in.
        if (orderDetailsHelper == null) {
            orderDetailsHelper = EditOrderDialog(this)
        }
        orderDetailsHelper?.bindOrder(order)
    }

    override fun writeOrderDetails(order: Order) {
        // runOnUiThread runs the task immediately on the main thread, or posts it there otherwise,
        // so this method may be called from any thread.
        runOnUiThread(DispatchTask(28, this, order))
    }

    @MainThread
    override fun showPayWithQrButton() {
        binding.buttonPayWithQr.setVisibility(View.GONE)
    }

    @MainThread
    override fun setProgressVisible(secondary: Boolean) {
        // The secondary flag chooses between the button's two text resources.
        binding.buttonPayWithQr.setVisibility(View.VISIBLE)
        binding.buttonPayWithQr.setText(if (secondary) 2131953440 else 2131953046)
    }

    @MainThread
    override fun showLoadingOrderProgress() {
        binding.progressLayout.setVisibility(View.VISIBLE)
    }

    @MainThread
    override fun showLoadingOrderDialog() {
        binding.progressLayout.setVisibility(View.GONE)
    }

    @MainThread
    override fun showSendTicketAttention() {
        if (paymentDialog == null) {
            // Both buttons have null listeners. The dialog is built on the first call and only
            // displayed again on later calls.
            val sb = MessageDialogTypeBuilder(MessageDialog(this), 5)
            sb.setTitleRes(2131951861)
            sb.setMessageRes(2131952009)
            sb.setSecondaryButton(2131953627, null)
            sb.setPrimaryButton(2131952904, null)
            paymentDialog = sb.buildDialog()
        }
        paymentDialog?.display()
    }

    // QR code
    @MainThread
    override fun showInfoMessage(url: String) {
        // The loader is created on demand so this method works whether or not showQrCode ran
        // first.
        if (imageLoader == null) {
            imageLoader = MediaCache(this)
        }
        val loader = imageLoader
        if (loader != null) {
            // Starts a coroutine in the loader's own scope with the given URL, then shows the
            // loader.
            CoroutineLauncher.launch(
                loader.scope, null, null,
                MultiSuspendLambda(loader, url, null, 13), 3
            )
            loader.show()
        }
    }

    @MainThread
    override fun showQrCode(image: Bitmap) {
        if (imageLoader == null) {
            imageLoader = MediaCache(this)
        }
        val loader = imageLoader
        if (loader != null) {
            (loader.imageView as ImageView).setImageBitmap(image)
            loader.show()
        }
    }

    @MainThread
    override fun hideQrCode() {
        val loader = imageLoader
        if (loader != null) {
            // Any exception from dismiss is ignored. Nothing happens if no loader was ever
            // created.
            try {
                (loader.dialog as MessageDialog?)?.dismiss()
            } catch (ignore: Exception) {
            }
        }
    }

    @MainThread
    override fun showQrPayStatusProgress() {
        binding.buttonQrPayStatus.showLoading()
    }

    @MainThread
    override fun showQrPayStatusButtonAlt() {
        binding.buttonQrPayStatus.setVisibility(View.GONE)
    }

    @MainThread
    override fun showQrPayStatusButton() {
        binding.buttonQrPayStatus.setVisibility(View.VISIBLE)
    }

    @MainThread
    override fun showQrPayStatusWaiting() {
        // Same lazy creation as the updater getter. update(false) marks the payment as failed, and
        // showQrPayStatusSuccess below passes true for approved.
        if (busyIndicator == null) {
            busyIndicator = LoadingDialog(this)
        }
        busyIndicator?.update(false)
    }

    @MainThread
    override fun showQrPayStatusSuccess() {
        if (busyIndicator == null) {
            busyIndicator = LoadingDialog(this)
        }
        busyIndicator?.update(true)
    }

    @MainThread
    override fun showQrPayStatusLoading() {
        binding.buttonQrPayStatus.hideLoading()
    }

    @MainThread
    override fun showQrCodeProgress() {
        binding.buttonPayWithQr.showLoading()
    }

    @MainThread
    override fun showQrCodeLoading() {
        binding.buttonPayWithQr.hideLoading()
    }

    @MainThread
    override fun showQrPaymentNotFoundError() {
        if (retryDialog == null) {
            val sb = MessageDialogTypeBuilder(MessageDialog(this), 5)
            // The secondary button's label comes from AppHelpers.applyDimensions, and
            // ActionRunner(this, 14) is its click action. The primary button has no listener.
            sb.setSecondaryButton(
                AppHelpers.applyDimensions(2131951861, sb, 2131952426, 2131952237),
                ActionRunner(this, 14)
            )
            sb.setPrimaryButton(2131951675, null)
            retryDialog = sb.buildDialog()
        }
        retryDialog?.display()
    }

    override fun showErrorMessage(error: String) {
        val dialog = errorDialog
        // The first call builds the dialog with this message. Later calls replace only the text,
        // so a single error dialog is ever shown.
        if (dialog == null) {
            val sb = MessageDialogTypeBuilder(MessageDialog(this), 5)
            sb.setTitleRes(2131952256)
            sb.setMessage(error)
            sb.setSecondaryButton(2131951684, null)
            errorDialog = sb.buildDialog()
        } else {
            dialog.setMessageText(error)
        }
        errorDialog?.display()
    }

    @MainThread
    protected override fun onDestroy() {
        super.onDestroy()
        // Each cached dialog is dismissed. Dismissals for the edit helper and the QR loader are
        // wrapped so an exception there does not stop the rest.
        val helper = orderDetailsHelper
        if (helper != null) {
            try {
                helper.dialog?.dismiss()
            } catch (e: Exception) {
            }
        }

        orderDialog?.dismiss()
        pickerDialog?.dismiss()

        val loader = imageLoader
        if (loader != null) {
            try {
                (loader.dialog as MessageDialog?)?.dismiss()
            } catch (e: Exception) {
                // no op
            }
        }

        val indicator = busyIndicator
        // Unlike the loader above, this dismissal has no try/catch.
        if (indicator != null) {
            (indicator.dialog as MessageDialog?)?.dismiss()
        }
        retryDialog?.dismiss()
        paymentDialog?.dismiss()
        errorDialog?.dismiss()
    }
}
