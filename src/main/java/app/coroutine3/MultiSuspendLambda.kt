/*
 * Runs one of thirteen coroutine bodies chosen by the integer kind, each casting the stored
 * receiver and argument to the types that branch expects, so a kind paired with objects of other
 * types fails with a ClassCastException. Most network branches share one shape: show a loading
 * state, pass a request block and the repository's io dispatcher to W7.F_2.k, cast its result,
 * hide the loading state, then either act on success or turn the error into a message. Other
 * branches only forward data, load a bitmap, send a log line, or loop on a timer. Nothing is kept
 * between calls except the three constructor values.
 */
package app.coroutine3

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import app.callbacks.DeferredAction
import app.dialogs.MessageDialogBuilder
import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import app.state2.ApiResponse
import app.state2.SuccessResponse
import pickerbuilder.PickerDialogBuilder as DialogBuilder
import app.picker.LoadingDialog
import app.picker.MessageDialog
import app.picker.PickerDialogController
import app.dispatch.DispatcherHolder
import app.balance.BalanceDialogHolder
import events.CounterEvent
import events.EditOrderEvent
import events.EventBus
import parking.IronCashierCallback
import app.map4.CommandProcessor
import media2.MediaCache
import app.message.BaseMessage
import app.coroutines3.OrderActionContinuation
import app.dialogs.EditOrderDialog
import app.dialogs.PaidShiftsFilterDialog
import app.lorrabex.coroutines.OrderFlowContinuation
import app.chat2.OrderActionCoroutine
import app.model5.QrCode
import app.maps.util.PaymentType
import app.settings.AppSettings as Preferences
import com.google.firebase.messaging.RemoteMessage
import app.network3.HttpRepository as RemoteEmploymentRepository
import app.orders4.CallRepository
import app.orders4.OrderActionRequest
import app.orders4.ConfirmCommandLambda
import app.common2.MessageResources
import app.api.response.EmptyStatusResponse
import app.api.response.DepartmentPhonesResponse
import app.data.result.StatusResult
import ru.seltetia.android.pult.ui.activity.OfertaActivity
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView
import service.ShiftService
import shifts.ShiftLoaded
import app.codes.ActivityNewMotivationBinding as ShopViewHolder
import app.settings2.WorkStatusManager
import tgf.pult.design.view.PultButton
import app.util4.AppHelpers
import app.util4.ErrorMessageMapper
import app.util4.Toaster
import app.events.RefreshEvent

/**
 * Suspend body shared by several screens: [kind] picks the body, which works on [receiver] and [argument].
 */
class MultiSuspendLambda(
    private val receiver: Any?,
    private val argument: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Fixes kind 4, so the list is later sent through the service's event sender.
     */
    constructor(service: ShiftService, list: List<*>) : this(service, list, 4)

    /** The form with the compiler's continuation slot, which is always null here and not kept. */
    constructor(receiver: Any?, argument: Any?, continuation: kotlin.coroutines.Continuation<*>?, kind: Int) :
        this(receiver, argument, kind)

    /**
     * The dialog becomes the argument, not the receiver, which branch 12 relies on; the receiver
     * stays null.
     */
    constructor(dialog: PaidShiftsFilterDialog) : this(null, dialog, 12)

    /**
     * Which branch runs depends only on kind; the scope parameter is read only by branch 12.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                (receiver as OrderSyncer).outgoingFlow.emit(listOf(argument as BaseMessage))
            }

            // The web view and button are hidden and the progress view shown before the request,
            // and the else branch restores all three, so the screen never stays in the loading
            // state after a non-accepted result.
            1 -> {
                val activity = receiver as OfertaActivity
                (activity.binding.webView as WebView).visibility = View.GONE
                (activity.binding.button as PultButton).visibility = View.GONE
                (activity.binding.progressView as CircularProgressView).visibility = View.VISIBLE
                val repository = activity.pultApiRepository
                val confirm: suspend CoroutineScope.() -> Any? = { ConfirmCommandLambda(1, repository, argument as String).run() }
                // The confirm block and the io dispatcher go to W7.F_2.k, and the value it returns
                // must be a StatusResult or the cast throws.
                val result = W7.F_2.k(
                    (repository.dispatchers as DispatcherHolder).io,
                    confirm,
                ) as StatusResult
                // Only an EmptyStatusResponse counts as accepted, so the caller sees success and
                // the screen closes.
                if (result is EmptyStatusResponse) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    (activity.binding.webView as WebView).visibility = View.VISIBLE
                    (activity.binding.button as PultButton).visibility = View.VISIBLE
                    (activity.binding.progressView as CircularProgressView).visibility = View.GONE
                    // A null error skips the resolver and falls through the elvis to the default
                    // message, so a toast is always shown on this path.
                    val error = result.error
                    val text = error?.let { activity.apiErrorUtils.resolveErrorMessage(it) }
                        ?: activity.apiErrorUtils.getDefaultErrorMessage()
                    Toaster.show(activity, text)
                }
            }

            2 -> {
                (receiver as r2.b_2).a.d(argument as Uri)
            }

            3 -> {
                val service = receiver as ShiftService
                val result = service.shiftHelper.load(argument as Context)
                // The loading flag and the job are cleared before the result is checked, so a
                // result that is not ShiftLoaded still frees the service for another load; only
                // ShiftLoaded data reaches handleResult.
                service.isLoading.set(false)
                service.setJob(null)
                if (result is ShiftLoaded) {
                    ShiftService.handleResult(service, result.data)
                }
            }

            4 -> {
                (receiver as ShiftService).eventSender.send(5, argument as List<*>, 1)
            }

            // The message dialog may be null, so every use of it goes through a safe call and the
            // branch still works without one.
            5 -> {
                val dialog = receiver as MessageDialog?
                val view = argument as WorkStatusView
                dialog?.setLoading(true)
                val workRepository = view.workRepository
                val phonesRequest: suspend CoroutineScope.() -> Any? =
                    { OrderActionRequest(OrderActionRequest.Variant.GET_PHONES_DEPARTMENTS, workRepository).execute() }
                val response = W7.F_2.k(
                    (workRepository.dispatchers as DispatcherHolder).io,
                    phonesRequest,
                ) as DepartmentPhonesResponse
                // Loading is turned off before the success check, so it ends on every outcome that
                // returns normally.
                dialog?.setLoading(false)
                val phones = response.phones
                // Success with an empty phone list takes the inner else branch, which reports an
                // error instead of opening an empty picker.
                if (response.isSuccess()) {
                    if (!phones.isEmpty()) {
                        // Both the loading dialog and any earlier phones dialog are dismissed
                        // before a new one is built and stored, so at most one phones dialog stays
                        // referenced by the view.
                        dialog?.dismiss()
                        view.phonesDialog?.dismiss()
                        val context = view.context
                        val dialogBuilder = DialogBuilder(PickerDialogController(context), 8)
                        dialogBuilder.setItems(phones.map { it.phone })
                        // The positive button gets a DeferredAction holding the view and the full
                        // phone list, while setItems gets only the phone strings mapped from that
                        // list.
                        dialogBuilder.setPositiveButton(2131951674, DeferredAction(12, view, phones))
                        (dialogBuilder.dialog as PickerDialogController).buttons.setNegativeButton(2131951675, null)
                        val phonesDialog = dialogBuilder.create()
                        view.phonesDialog = phonesDialog
                        phonesDialog.show()
                    } else {
                        val messageResource = MessageResources.noPhonesError
                        val context = view.context
                        if (context != null) {
                            // These errors are shown in a dialog, the rest as a toast
                            if (messageResource != MessageResources.dialogError &&
                                messageResource != MessageResources.alertError &&
                                messageResource != MessageResources.blockingError
                            ) {
                                Toaster.showErrorDetails(context, messageResource)
                            } else {
                                // The alert dialog is created once and kept on the view, so later
                                // errors reuse and show the same instance.
                                if (view.otherDialog == null) {
                                    val builder = MessageDialogBuilder(MessageDialog(context), 5)
                                    builder.setTitle(2131952256)
                                    builder.setMessage(messageResource.code)
                                    builder.setPositiveButton(2131951703, null)
                                    view.otherDialog = builder.create()
                                }
                                view.otherDialog?.show()
                            }
                        }
                    }
                } else {
                    // Failure of the request itself is shown through the view's showError, unlike
                    // the empty list case, which uses a toast or dialog.
                    val error = response.error
                    val text = error?.let { view.apiErrorUtils.resolveErrorMessage(it) }
                        ?: view.apiErrorUtils.getDefaultErrorMessage()
                    view.showError(text)
                }
            }

            6 -> {
                val callRepository = (receiver as CommandProcessor).callRepository
                val message = argument as RemoteMessage
                // A missing DRIVER_ID becomes an empty string, so the logged text ends with "id="
                // and the call is still made.
                val driverId = Preferences.getString("DRIVER_ID", "") ?: ""
                callRepository.sendLog("\u041f\u0443\u043b\u044c\u0442", "Receive $message id=$driverId")
            }

            // The bitmap is loaded from the QR code's URL and set only if quickView is not null.
            7 -> {
                val holder = receiver as ShopViewHolder
                val bitmap = AppHelpers.loadBitmap(
                    holder.context as PartnersShopsActivity,
                    (argument as QrCode).qr_url,
                )
                (holder.quickView as ImageView?)?.setImageBitmap(bitmap)
            }

            // The holder's dialog is cast and reached with safe calls each time, so a null dialog
            // skips loading, dismissal and nothing else.
            8 -> {
                val holder = receiver as BalanceDialogHolder
                val context = holder.context as Context
                (holder.dialog as PickerDialogController?)?.setLoading(true)
                val repository = holder.remoteEmploymentRepository as RemoteEmploymentRepository
                val result = W7.F_2.k(
                    (repository.dispatchers as DispatcherHolder).io,
                    OrderFlowContinuation(repository, argument as String, 8),
                ) as StatusResult
                (holder.dialog as PickerDialogController?)?.setLoading(false)
                // On success a refresh event for the car choice dialog is posted and the work
                // status manager is refreshed after the dialog closes.
                if (result.isSuccess()) {
                    (holder.dialog as PickerDialogController?)?.dismiss()
                    EventBus.post(RefreshEvent("ChoiceCarDialog"))
                    WorkStatusManager.refresh()
                } else {
                    val error = result.error
                    var text: String? = null
                    if (error != null) {
                        text = (holder.apiErrorUtils as ErrorMessageMapper).resolveErrorMessage(error)
                    }
                    // A null error or a resolver result that is null or empty falls back to the
                    // generic request error details, so a message is shown on every failure.
                    if (text != null && text.length > 0) {
                        Toaster.show(context, text)
                    } else {
                        Toaster.showErrorDetails(context, MessageResources.requestError)
                    }
                    // onRequestFailed runs after the toast on every failure path.
                    holder.onRequestFailed()
                }
            }

            9 -> {
                val wrapper = receiver as DialogWrapper
                // The loading dialog is shown only when the helper exists, and dismissed under the
                // same condition once the call returns.
                wrapper.ironCashAuthHelper?.let { LoadingDialog.showResource(it, 2131952723) }
                val repository = wrapper.notificationHelper
                val authorize: suspend CoroutineScope.() -> Any? = { IronCashierCallback(argument as String, repository).run() }
                val response = W7.F_2.k(
                    (repository.dispatchers as DispatcherHolder).io,
                    authorize,
                ) as ApiResponse
                wrapper.ironCashAuthHelper?.dismiss()
                // Only a SuccessResponse is silent; any other response type shows the global
                // request error.
                if (response !is SuccessResponse) {
                    Toaster.showGlobalError(MessageResources.requestError)
                }
            }

            // The order id is read before the request and again when posting the event, both from
            // editDialog.order.
            10 -> {
                val editDialog = receiver as EditOrderDialog
                editDialog.dialog?.setLoading(true)
                val repository = editDialog.repository
                val orderId = editDialog.order.orderId
                val cancel: suspend CoroutineScope.() -> Any? = { OrderActionCoroutine(4, orderId, repository, null, argument as String).invokeSuspend() }
                val result = W7.F_2.k(
                    (repository.dispatchers as DispatcherHolder).io,
                    cancel,
                ) as StatusResult
                editDialog.dialog?.setLoading(false)
                // A failed result only clears loading; no message is shown in this branch, unlike
                // branch 11.
                if (result.isSuccess()) {
                    EventBus.post(EditOrderEvent(editDialog.order.orderId))
                }
            }

            11 -> {
                val editDialog = receiver as EditOrderDialog
                editDialog.dialog?.setLoading(true)
                val repository = editDialog.serverClient
                val orderId = editDialog.order.orderId
                // Cost is read from the order together with the id and passed unchanged with the
                // chosen payment type.
                val cost = editDialog.order.cost
                val editPayment: suspend CoroutineScope.() -> Any? = { OrderActionContinuation().payment(repository, orderId, cost, argument as PaymentType) }
                val result = W7.F_2.k(
                    (repository.extra as DispatcherHolder).io,
                    editPayment,
                ) as StatusResult
                editDialog.dialog?.setLoading(false)
                if (result.isSuccess()) {
                    EventBus.post(CounterEvent(editDialog.order.orderId, "EditOrderDialog"))
                    // An exception from dismiss is swallowed, so a dialog that can no longer be
                    // dismissed does not stop the branch after the counter event was posted.
                    try {
                        editDialog.dialog?.dismiss()
                    } catch (_: Exception) {
                    }
                } else {
                    val error = result.error
                    val text = error?.let { editDialog.apiErrorUtils.resolveErrorMessage(it) }
                        ?: editDialog.apiErrorUtils.getDefaultErrorMessage()
                    Toaster.show(editDialog.hostContext, text)
                }
            }

            // The first title update comes only after the first 5000 ms wait; a cancelled scope
            // ends the loop either through isActive or through delay throwing
            // CancellationException.
            12 -> {
                // Refreshes the dialog title every 5 seconds while the scope is active
                delay(5000L)
                while (scope.isActive) {
                    // The argument is cast on each pass, so the same dialog supplied by the single
                    // argument constructor is updated every time.
                    val filterDialog = argument as PaidShiftsFilterDialog
                    filterDialog.titleView?.setText(filterDialog.buildSummary())
                    delay(5000L)
                }
            }

            else -> {
                // Any kind outside 0 to 12 lands here, so for example kind 13 or -1 expects a
                // MediaCache receiver and a String path.
                val cache = receiver as MediaCache
                val bitmap = AppHelpers.loadBitmap(cache.context as Context, argument as String)
                (cache.imageView as ImageView).setImageBitmap(bitmap)
            }
        }
    }
}
