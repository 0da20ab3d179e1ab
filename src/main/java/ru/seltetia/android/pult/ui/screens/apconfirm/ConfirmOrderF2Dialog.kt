/*
 * Shows the order confirmation window. It inflates the layout and checks that the confirm button,
 * the cancel button and the details panel exist, then wires both buttons to
 * ConfirmOrderF2Presenter and draws the order through OrderBinder. OrderBinder's map view is kept
 * in step with the activity's lifecycle callbacks. Intents reach the presenter in onCreate and
 * onNewIntent, and the presenter answers through the ConfirmOrderView methods, which toast, show a
 * closing dialog, update the confirm button or finish.
 */
package ru.seltetia.android.pult.ui.screens.apconfirm

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseMvpActivity
import bindings.MainContainerBinding
import com.bumptech.glide.d_2
import app.common2.ErrorInfo
import confirm.ConfirmOrderView
import app.nav.DetailsBinding
import app.di.AppComponentHolder
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.util4.OrderBinder
import app.util4.Toaster
import moxy.presenter.InjectPresenter
import app.order3.RideSummary
import app.picker.MessageDialog
import app.coroutine.PultSettings
import ru.seltetia.android.pult.R
import app.settings2.DriverState
import tgf.pult.design.view.PultButton
import app.util.AppUtils
import work.scheduling.WindowUtils

class ConfirmOrderF2Dialog : BaseMvpActivity(3), ConfirmOrderView {
    private lateinit var pultSettings: PultSettings
    private lateinit var binding: MainContainerBinding
    private lateinit var drawUtils: OrderBinder
    /**
     * Back-press confirmation dialog, built once and reused; null when none has been built or
     * after the driver chose to close.
     */
    private var messageDialog: MessageDialog? = null

    /**
     * Filled by Moxy from the binder's "presenter" field entry; onCreate uses it right after
     * super.onCreate.
     */
    @InjectPresenter
    lateinit var presenter: ConfirmOrderF2Presenter


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)

        pultSettings = AppComponentHolder.appComponent.cryptoProvider.get() as PultSettings
        AppUtils.log("ConfirmOrderF2", "onCreate")
        val view = layoutInflater.inflate(R.layout.main_container, null, false)
        // id of the view that is looked up, reported if it is missing
        var missingId = R.id.confirm_button
        // missingId moves forward only after a view is found, so when a lookup returns null the
        // exception at the end names that view.
        val confirmButton: PultButton? = d_2.x(view, R.id.confirm_button)
        if (confirmButton != null) {
            missingId = R.id.cancel_button
            val cancelButton: PultButton? = d_2.x(view, R.id.cancel_button)
            if (cancelButton != null) {
                missingId = R.id.view_data_parent
                val dataParentView: View? = d_2.x(view, R.id.view_data_parent)
                if (dataParentView != null) {
                    val dataParent = DetailsBinding.bind(dataParentView)
                    // The cast assumes the layout's root is a ConstraintLayout; any other root
                    // throws ClassCastException.
                    val root = view as ConstraintLayout
                    binding = MainContainerBinding(root, confirmButton, cancelButton, dataParent, 9)

                    setContentView(root)

                    // Called after setContentView so the presenter can act on the starting intent,
                    // which either carries the order or makes the presenter close the window with
                    // a no-order error.
                    presenter.handleIntent(intent)

                    binding.confirmButton.setOnClickListener { presenter.okOrder() }
                    binding.cancelButton.setOnClickListener { presenter.cancelByUser() }

                    drawUtils = OrderBinder(binding.viewDataParent, pultSettings)
                    // savedInstanceState carries the map state written in onSaveInstanceState, so
                    // the map is restored after recreation.
                    drawUtils.initMap(this, savedInstanceState)
                    return
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override
    fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A repeated launch delivers an order here; the presenter replaces the current one and
        // shows a notice when its timestamp differs.
        presenter.handleIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        AppUtils.log("ConfirmOrderF2", "onStart")
        started = true
        drawUtils.mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        AppUtils.log("ConfirmOrderF2", "Resume")
        DriverState.appendLogF2("Окно запущено")
        AppUtils.logScreenView(this, "ConfirmOrderF2Dialog")
        drawUtils.mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        AppUtils.log("ConfirmOrderF2", "onPause")
        drawUtils.mapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        AppUtils.log("ConfirmOrderF2", "onStop")
        started = false
        drawUtils.mapView.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map state goes into the same bundle that onCreate later passes to initMap.
        drawUtils.mapView.mapViewController.saveState(outState)
        super.onSaveInstanceState(outState)
    }


    override fun onDestroy() {
        super.onDestroy()
        AppUtils.log("ConfirmOrderF2", "onDestroy")
        // Dismissed so that a back-press dialog left open does not outlive the activity.
        messageDialog?.dismiss()
        drawUtils.mapView.onDestroy()
    }

    override fun showNewOrderNotice() {
        Toaster.showResourceShort(this, R.string.new_order_click_button_notice)
    }

    override fun showOrder(order: RideSummary) {
        drawUtils.bindOrder(order)
    }

    override fun showMessage(error: String) {
        Toaster.showError(this, error)
    }

    override fun showErrorText(error: String) {
        val dialog = MessageDialog(this)
        val builder = DialogBuilder(dialog, 5)
        dialog.label = getString(R.string.label_notification)
        builder.message(error)
        dialog.negativeText = getString(R.string.btn_close)
        dialog.negative = null
        // Closing this notice finishes the window.
        dialog.onClose = { finish() }
        builder.display()?.show()
    }

    override fun showState(error: ErrorInfo) {
        Toaster.showErrorDetails(this, error)
    }

    /**
     * Formats confirm_order_btn2 with count; the presenter sets 10 when the driver cancels.
     */
    override fun setButtonCount(count: Int) {
        (binding.confirmButton as PultButton).text = getString(R.string.confirm_order_btn2, count)
    }

    override fun showLoading() {
        (binding.confirmButton as PultButton).showLoading()
    }

    override fun hideLoading() {
        (binding.confirmButton as PultButton).hideLoading()
    }

    override fun finishScreen(error: ErrorInfo?) {
        //TODO можно отправить сообщение в главное окно (если ошибка)
        if(error!=null) {
            showState(error)
        }
        finish()
    }

    override fun onUserLeaveHint() {
        DriverState.appendLogF2("Нажал кнопку \"Домой\"")
        super.onUserLeaveHint()
    }

    override
    fun onBackPressed() {
        // The dialog is built only once, and later presses show the same instance again.
        if (messageDialog == null) {
            val dialog = MessageDialog(this)
            val builder = DialogBuilder(dialog, 5)
            dialog.label = getString(R.string.label_attention)
            builder.message(getString(R.string.alert_close_confirm))
            dialog.positiveText = getString(R.string.max_ok)
            dialog.positive = null
            dialog.negativeText = getString(R.string.message_confirm_close_no)
            // The negative choice drops the stored dialog so the next press builds a fresh one,
            // then cancels through the presenter, which closes the window.
            dialog.negative = {
                messageDialog!!.dismiss()
                messageDialog = null
                presenter.cancelByUser()
            }
            messageDialog = builder.display()
        }
        messageDialog?.show()
    }

    //TODO Не должно быть статик
    companion object {
        /**
         * Set in onStart and cleared in onStop; it lives in the companion, so every instance
         * shares it.
         */
        var started = false
    }


}
