/*
 * Sends a ticket and reports the outcome on screen. sendTicket first gets the current state from
 * the helper, sharing one running request through helper.stateDeferred. It then either only shows
 * the details or clamps the paid amount and asks the helper to recalculate. sendTicketFromDialog
 * runs sendOrderContacts on the repository's dispatcher and shows the marker view while that runs.
 * On success it adds the order id to SendTicketDialog.pendingTicketIds before showing a
 * confirmation dialog, and otherwise it shows an error dialog or a toast.
 */
package app.coroutines3

import android.view.View
import app.dialogs.MessageDialogBuilder
import app.chat.sendOrderContacts
import app.data.result.StatusResult
import app.dispatch.DispatcherHolder
import app.picker.MessageDialog
import app.ui.dispatch.ActionDispatcher
import app.util4.Toaster
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.QuanetroPresenter
import ru.seltetia.android.pult.ui.dialog.SendTicketDialog
import quanetro.DataHolder
import quanetro.SendResultError
import quanetro.TicketResultEmpty
import quanetro.TicketResultError

/**
 * [sendTicket] for [presenter] as a suspend block; the continuation argument is not used.
 */
class TicketSendLambda(
    private val presenter: QuanetroPresenter,
    private val canEdit: Boolean,
    private val audioRequired: Boolean,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = sendTicket(presenter, canEdit, audioRequired)
}

suspend fun sendTicket(presenter: QuanetroPresenter, canEdit: Boolean, audioRequired: Boolean) {
    presenter.viewState.showFullscreenProgress()
    val helper = presenter.quanetroHelper
    // Reuse a state request that is still running, otherwise start a new one
    val stateDeferred = helper.stateDeferred
    // Only an active deferred is reused, and a finished one is replaced, so a completed earlier
    // answer is never returned again.
    val currentState = if (stateDeferred != null && stateDeferred.isActive) {
        stateDeferred.await()
    } else {
        // The request is started in the helper's scope, so cancelling this caller's await does not
        // cancel the request itself.
        val newDeferred = helper.coroutineScope.async { helper.requestQuanetroState() }
        helper.stateDeferred = newDeferred
        newDeferred.await()
    }
    when (currentState) {
        is SendResultError -> {
            presenter.viewState.hideFullscreenProgress()
            presenter.viewState.showErrorMessage(
                currentState.message ?: presenter.apiErrorUtils.getDefaultErrorMessage(),
            )
        }

        is DataHolder -> {
            val state = currentState.data
            val extraField = state.extraField
            val totalCost = state.totalCost
            // For example, extraField 3 with remaining 5 counts as exceeded, while an extraField
            // of 0 or less never does.
            val isExceeded = extraField > 0 && state.remaining > extraField
            // In both of these cases the details are shown and no recalculation is made.
            if (!canEdit || isExceeded) {
                presenter.viewState.showItemDetails(presenter.paymentMode, state)
                presenter.viewState.hideFullscreenProgress()
                return
            }
            val tipValue = if (state.isNight) state.operPay else 0
            // Keep the paid part between 0 and the total without the night part
            val fixedPrice = if (state.paidCost < 0) {
                state.paidCost = 0
                0
            } else {
                totalCost - tipValue
            }.takeIf { state.paidCost > it && it.also { _ ->
                state.paidCost = it
            } >= 0 } ?: state.paidCost
            // The first amount is the part still to pay, total minus fixedPrice, which is 100 in
            // the example above.
            val result = presenter.quanetroHelper.recalculate(
                presenter.paymentMode,
                totalCost - fixedPrice,
                fixedPrice,
                state.paymentTypeFirst,
                state.paymentTypeSecond,
                state.priceStep,
                state.passengers,
                audioRequired,
            )
            presenter.viewState.hideFullscreenProgress()
            // Results other than these two only leave the progress hidden.
            when (result) {
                is TicketResultError -> {
                    presenter.viewState.showErrorMessage(
                        result.name ?: presenter.apiErrorUtils.getDefaultErrorMessage(),
                    )
                }

                // An empty result counts as success, so the screen closes and the destination is
                // set from the state.
                TicketResultEmpty.INSTANCE -> {
                    presenter.viewState.close()
                    presenter.viewState.setDestination(state)
                }
            }
        }
    }
}

/**
 * canEdit and specificText act as switches, and when true they pass null in place of audioRequired
 * and fromLayoutText respectively.
 */
suspend fun sendTicketFromDialog(
    dialog: SendTicketDialog,
    canEdit: Boolean,
    audioRequired: String?,
    specificText: Boolean,
    fromLayoutText: String?,
) {
    (dialog.binding.dragMarker as View).visibility = View.VISIBLE
    val ordersRepository = dialog.ticketViewModel
    val orderId = dialog.orderId
    val destinationAddress = if (canEdit) null else audioRequired
    val destinationPosition = if (specificText) null else fromLayoutText
    val operationResult = withContext((ordersRepository.extra as DispatcherHolder).dispatcher) {
        // The receipt goes to the phone and the e-mail given; with neither, to the order's contacts.
        ordersRepository.sendOrderContacts(destinationPosition, destinationAddress, orderId) as StatusResult
    }
    (dialog.binding.dragMarker as View).visibility = View.GONE
    when {
        operationResult.isOk() -> {
            // The id goes into the pendingTicketIds held at SendTicketDialog's class level, which
            // outlives this dialog instance.
            SendTicketDialog.pendingTicketIds += dialog.orderId
            val successDialog = MessageDialog(dialog)
            MessageDialogBuilder(successDialog, 5).apply {
                titleRes = R.string.send_ticket_success
                // Which message is shown depends on canEdit, the same flag that decided whether an
                // address was sent.
                messageRes = if (canEdit) R.string.send_ticket_dialog_description else R.string.send_ticket_dialog_address_changed
                setPositiveButton(R.string.btn_okay, null)
                successDialog.onDismiss = ActionDispatcher(dialog, 18)
            }.buildDialog()?.show()
        }

        else -> {
            // An empty resolved message is treated like a missing one, so the default error
            // appears as a toast instead of a dialog.
            val resolvedMessage = operationResult.response
                ?.let { dialog.apiErrorUtils.resolveErrorMessage(it) }
                ?.takeIf { it.isNotEmpty() }
            if (resolvedMessage != null) {
                MessageDialogBuilder(MessageDialog(dialog), 5).apply {
                    titleRes = R.string.dialog_error
                    message = resolvedMessage
                    setPositiveButton(R.string.alert_dialog_ok, null)
                }.buildDialog()?.show()
            } else {
                Toaster.showError(dialog, dialog.apiErrorUtils.getDefaultErrorMessage())
            }
        }
    }
}
