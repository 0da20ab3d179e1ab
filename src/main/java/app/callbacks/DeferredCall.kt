/*
 * Runnable that defers one of several unrelated calls, with first and second cast to whatever the
 * chosen branch needs. Branches pass queue items to a presenter's view, send client events, show
 * toasts, refresh a map layer and its queue-position text, deliver results or intent-sender
 * failures to an ActivityResultRegistry, notify a listener set, pass keys and utilities to a
 * result request, and relay camera capture and device errors. Any param outside the listed values
 * runs the camera-device error branch, so unmatched values must carry a ResultHolder and a
 * CameraDevice.
 */
package app.callbacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.widget.Toast
import androidx.activity.result.ActivityResultRegistry
import camera2.CaptureCallbackAdapter
import app.camera.ResultHolder
import app.viewcompat.ViewUtilsCompat
import app.client.ClientListener
import app.factory.LocationSource
import app.driverprofile.MapActionLambda
import app.common2.LayerHelper.getReasonName
import androidx.media3.common.util.ListenerSet
import app.registry.ListenerHolder
import app.requests.ResultKey
import app.requests.ResultRequest
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.DriversQueueDetailingPresenter
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment
import ru.seltetia.android.pult.ui.view.FontableTextView
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArraySet

// [param] selects the action to run; [kind] is the integer argument passed to it.
class DeferredCall(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?,
    private val param: Int,
) : Runnable {

    /**
     * Lets call sites that pass second before kind build the same runnable; the values are only
     * reordered.
     */
    constructor(first: Any?, second: Any?, kind: Int, param: Int) : this(first, kind, second, param)

    override fun run() {
        when (param) {
            1 -> {
                val presenter = first as DriversQueueDetailingPresenter
                val markers = second as ArrayList<*>
                // kind becomes the first argument of showItems, together with the presenter's
                // current autoSelect flag.
                presenter.viewState.showItems(kind, markers, presenter.autoSelect)
            }

            // The location source's listener must be a ClientListener; it receives kind as the
            // event code and second as the payload.
            5 -> ((first as LocationSource).listener as ClientListener).onEvent(kind, second)
            // kind serves as the Toast duration, so it is expected to be LENGTH_SHORT or
            // LENGTH_LONG.
            8 -> Toast.makeText(first as Context, second as String, kind).show()

            0 -> {

                val fragment = first as LayerMinimalkasFragment
                val orders = second as List<*>?
                fragment.getMapAsync(LayerMapAction(fragment, 0))
                if (!orders.isNullOrEmpty()) {
                    fragment.getMapAsync(MapActionLambda(5, orders, fragment))
                }
                // An empty reason name for kind shows the "ok" text; any other name is formatted
                // into the dynamic reason string.
                val reason = getReasonName(kind)
                if (reason.isNotEmpty()) {
                    // A null binding, once the view is gone, skips the text update in both
                    // branches.
                    val view = fragment.binding?.errorText
                    (view as FontableTextView?)?.text = fragment.getString(R.string.queue_position_reason_dynamic, reason)
                } else {
                    val view = fragment.binding?.errorText
                    (view as FontableTextView?)?.text = fragment.getString(R.string.queue_position_reason_ok)
                }
            }

            2 -> {
                val registry = first as ActivityResultRegistry
                val result = (second as SynchronousResult<*>).value
                // A registered callback gets the result only while its launch is pending; without
                // a callback the result is kept until one registers.
                registry.dispatchResult(kind, result)
            }

            3 -> {
                val registry = first as ActivityResultRegistry
                // kind is the request code whose launch failed.
                val exception = second as IntentSender.SendIntentException
                // The send failure travels in the intent extra.
                registry.dispatchResult(
                    kind,
                    Activity.RESULT_CANCELED,
                    Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception),
                )
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val listeners = first as CopyOnWriteArraySet<ListenerHolder>
                val block = second as ListenerSet.Event<Any>
                // Iterating a CopyOnWriteArraySet walks a snapshot, so listeners added or removed
                // during an event do not disturb this loop.
                for (listener in listeners) {
                    // Released holders are skipped; a kind of -1 records no flag, and any other
                    // kind is added to the holder's flags before the event runs.
                    if (!listener.released) {
                        if (kind != -1) {
                            listener.flags.add(kind)
                        }
                        // notified is set before the event is invoked, so it is already true if
                        // the event throws.
                        listener.notified = true
                        block.invoke(listener.listener as Any)
                    }
                }
            }

            7 -> (first as ResultRequest).deliverKey(kind, second as ResultKey)
            6 -> (first as ResultRequest).deliverUtils(kind, second as ViewUtilsCompat)
            9 -> {
                // kind is the capture sequence id reported as aborted to the wrapped callback.
                val callback = first as CaptureCallbackAdapter
                val session = second as CameraCaptureSession
                (callback.callback as CameraCaptureSession.CaptureCallback).onCaptureSequenceAborted(session, kind)
            }

            else -> {
                // kind is the camera error code passed to the wrapped state callback's onError.
                val callback = first as ResultHolder
                val device = second as CameraDevice
                (callback.callback as CameraDevice.StateCallback).onError(device, kind)
            }
        }
    }
}
