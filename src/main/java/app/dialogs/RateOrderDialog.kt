/*
 * Builds a non-cancelable dialog for rating an order, with a rate bar and a comment field. The
 * constructor resolves RatingService and an ErrorMessageMapper, wires two RatingFeedbackAction
 * buttons and an ActionDispatcher dismiss handler, then finds the two views. setRating() shows the
 * dialog and resets the bar and comment only when the order id changes.
 */
package app.dialogs

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.di.AppComponentHolder
import app.ui.dispatch.ActionDispatcher
import app.picker.MessageDialog
import app.picker.Dismissable
import app.rating.service.RatingService
import app.support.TaggedAdapter
import app.util4.ErrorMessageMapper
import ru.seltetia.android.pult.ui.view.RateBarView

class RateOrderDialog(
    val context: Context,
    val on_rated: Function1<*, *>
) : Dismissable {
    @JvmField val scope = ScopeFactory.create()
    val ratingService: RatingService
    val repository: ErrorMessageMapper
    val dialogWrapper: MessageDialog?
    @JvmField val rateBar: RateBarView?
    @JvmField val commentInput: EditText?

    init {
        val component = AppComponentHolder.appComponent
        ratingService = component.routeProvider.get() as RatingService
        repository = component.createRouteClient()

        val messageDialog = MessageDialog(context)
        val builder = TaggedAdapter(messageDialog, 5)
        builder.setTitleRes(2131953170)
        builder.setContentLayout(2131558668)
        // Kind 0 goes to the secondary button and kind 1 to the primary; both receive this dialog.
        builder.setSecondaryButton(2131951727, RatingFeedbackAction(this, 0))
        builder.setPrimaryButton(2131951684, RatingFeedbackAction(this, 1))
        messageDialog.cancelable = false
        messageDialog.onDismiss = ActionDispatcher(this, 14)
        dialogWrapper = builder.buildDialog()

        rateBar = dialogWrapper?.dialog?.findViewById<RateBarView?>(2131363292)
        commentInput = dialogWrapper?.dialog?.findViewById<EditText>(2131363069)
    }

    /**
     * Id of the last order passed to setRating(); it stays 0 until then.
     */
    var orderId: Long = 0L

    @JvmField var loadJob: Job? = null

    override fun isShowing(): Boolean {
        return dialogWrapper?.isShowing() ?: return false
    }

    @set:JvmName("setCallbackValue")
    var callback: Bridge? = null

    fun setCallback(callback: Function0<*>) {
        // The cast throws ClassCastException when the argument is not a Bridge.
        this.callback = callback as Bridge
    }

    fun setRating(rating: Int, subId: Long) {
        // The dialog is shown on every call, before the id check.
        dialogWrapper?.show()
        // For example, setRating(5, 42) followed by setRating(3, 42) keeps the first rating and
        // the comment, while a call with 43 resets both. A first call with id 0 matches the
        // initial value and resets nothing.
        if (this.orderId != subId) {
            this.orderId = subId
            rateBar?.setRating(rating)
            val input: TextView? = commentInput
            input?.setText("")
        }
    }

    override fun dismiss() {
        dialogWrapper?.dismiss()
    }
}
