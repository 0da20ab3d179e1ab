package app.coroutines

import app.driverprofile.DriverProfileFragment
import app.picker.LoadingDialog
import app.util4.Toaster
import events.EventBus
import events.PhoneChangedEvent
import kotlin.coroutines.Continuation
import quanetro.LocationUpdateCoroutine
import quanetro.QuanetroHelper

/**
 * Runs one of several suspend blocks, selected by [kind], on [first], [second] and [third]. The
 * continuation parameter keeps the callers' constructor signatures; the continuation is supplied
 * when the block is invoked. An argument of the wrong type for the kind throws
 * ClassCastException.
 */
class SuspendingTaskLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    constructor(first: Any?, second: Any?, continuation: Continuation<*>?, kind: Int) :
        this(first, second, null, continuation, kind)

    constructor(first: Any?, continuation: Continuation<*>?, kind: Int) : this(first, null, null, continuation, kind)

    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            1 -> changePhone2(first as DriverProfileFragment, second as String, third as String)
            // Kind 12 asks for the location permissions of the PermissionHelper in third, with the
            // requester in first and the activity in second: its body is C6.l_2 kind 12.
            12 -> return (C6.l_2(first, second, third, null, 12) as suspend (Any?) -> Any?)(receiver)
            // Kind 13 (QuanetroHelper.refreshCalculation after the running order changed) replays the
            // way driven so far into the taximeter, as a change of paid waiting does.
            13 -> LocationUpdateCoroutine(second as QuanetroHelper, 2).run(Unit)
            // Kind 17 saves the parkings of the OrderParkingsPresenter in first: its body is C6.l_2 kind 17.
            17 -> return (C6.l_2(first, null, 17) as suspend (Any?) -> Any?)(receiver)
            else -> throw IllegalArgumentException("Unknown task kind $kind")
        }
        return Unit
    }

    /**
     * Sends [phone] as the driver's additional phone for the profile list of [fragment] (kind 1,
     * started by MapActionLambda kind 0), with a progress dialog while it runs. Success shows a
     * toast and posts PhoneChangedEvent from [oldPhone] to [phone]; a failure shows the server's
     * message, or the default one. Without a context no dialog or toast shows, but the request
     * still runs.
     */
    private suspend fun changePhone2(fragment: DriverProfileFragment, phone: String, oldPhone: String) {
        if (fragment.progressDialog == null) {
            val context = fragment.context
            if (context != null) {
                fragment.progressDialog = LoadingDialog(context, null)
            }
        }
        fragment.progressDialog?.let { LoadingDialog.showResource(it, 2131953402) }
        val response = try {
            val repository = fragment.repository ?: return
            repository.setDriverPhone2(phone)
        } finally {
            // Dismissed before branching, so it closes on both success and failure.
            fragment.progressDialog?.dismiss()
        }
        val context = fragment.context
        if (response.isOk) {
            if (context != null) {
                Toaster.show(context, 2131953399)
            }
            EventBus.post(PhoneChangedEvent(oldPhone, phone))
        } else {
            val utils = fragment.viewModel
            val message = response.error?.let { utils?.resolveErrorMessage(it) }
                ?: utils?.getDefaultErrorMessage()
            if (context != null && message != null) {
                Toaster.show(context, message)
            }
        }
    }
}
