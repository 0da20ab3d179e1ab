/*
 * Builds a rating dialog on MessageDialog through a TaggedAdapter. During init it sets up the
 * layout and buttons, looks up the rating views, fetches two repositories from the app component
 * and attaches a rating bar listener. The confirm and cancel buttons go to
 * RatingDialogSubmitAction with kinds 0 and 1, and dismissal goes to ActionDispatcher with kind
 * 16. Showing, dismissing and isShowing all delegate to the built MessageDialog.
 */
package app.dialogs

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import app.di.AppComponentHolder
import app.orders4.CallRepository
import app.picker.Dismissable
import app.picker.MessageDialog
import app.support.TaggedAdapter
import app.ui.dispatch.ActionDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import logging.LoggerHolder
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.DialogWrapper

class RatingDialog(
    val context: DialogWrapper
) : Dismissable {
    val dialog: MessageDialog?
    @JvmField val layout: LinearLayout?
    @JvmField val ratingBar: RatingBar?
    @JvmField val infoText: TextView?
    @JvmField val commentInput: EditText?
    @set:JvmName("setDismissCallbackValue")
    var dismissCallback: Bridge? = null
    val repository: LoggerHolder
    val tariffRepository: CallRepository
    @JvmField var pendingJob: Job? = null
    @JvmField var dismissed = false
    /**
     * The SupervisorJob keeps one failing child coroutine from cancelling the others. Work runs on
     * the main dispatcher, and uncaught errors go to CoroutineErrorHandler.
     */
    @JvmField val scope = app.dispatch.DispatcherHolder(
        SupervisorJob() + Dispatchers.Main + CoroutineErrorHandler(CoroutineExceptionHandler.Key)
    )

    init {
        val builder = MessageDialog(context).let {
            TaggedAdapter(it, 5).apply {
                setContentLayout(R.layout.rating_dialog)
                // The cancel button uses action kind 1 and the confirm button uses kind 0.
                setSecondaryButton(R.string.cancel, RatingDialogSubmitAction(this@RatingDialog, 1))
                setPrimaryButton(R.string.btn_confirm, RatingDialogSubmitAction(this@RatingDialog, 0))
                it.onDismiss = ActionDispatcher(this@RatingDialog, 16)
                // autoDismiss is turned off here.
                it.autoDismiss = false
            }
        }
        dialog = builder.buildDialog()
        // When buildDialog returns null, every view field below stays null as well.
        layout = dialog?.dialog?.findViewById<LinearLayout>(R.id.ratingLayout)
        ratingBar = dialog?.dialog?.findViewById<RatingBar>(R.id.ratingBar)
        infoText = dialog?.dialog?.findViewById<TextView>(R.id.infoText)
        commentInput = dialog?.dialog?.findViewById<EditText>(R.id.commentInput)

        val component = AppComponentHolder.getAppComponent()
        repository = component.tokenProvider.get() as LoggerHolder
        tariffRepository = component.locationProvider.get() as CallRepository

        // The listener is registered only after all the view fields are assigned.
        ratingBar?.setOnRatingBarChangeListener(RatingBarListener(this))
    }

    /**
     * This reports false when the dialog was never built.
     */
    override fun isShowing(): Boolean = dialog?.isShowing() == true

    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback as Bridge
    }

    fun show() {
        dialog?.show()
    }

    override fun dismiss() {
        dialog?.dismiss()
    }
}
