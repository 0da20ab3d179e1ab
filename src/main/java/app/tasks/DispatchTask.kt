/*
 * Runs one of many unrelated small actions, chosen by the integer kind in a single when block, and
 * casts target and argument to the types that branch expects. The branches cover video player
 * callbacks, camera capture and GL surface plumbing, LiveData observer delivery, work and job
 * completion, and filling a close-order dialog from an order. Some branches chain: the main-thread
 * capture handlers for kinds 8 and 10 post a new DispatchTask of kind 13 or 12 onto the picture
 * request's executor, so final result handling runs there rather than on the main thread. Each
 * instance reads only its own three constructor values, and any kind outside 0..28 removes
 * argument as a view from target.
 */
package app.tasks

import app.address2.AddressEntity as Address
import android.app.job.JobParameters
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.nfc.NfcAdapter
import android.view.Surface
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.util4.AppHelpers
import app.util4.PaymentMethod
import app.util4.PriceFormatter2
import base.CancelTask
import camera.CaptureState
import androidx.camera.core.ImageProxy
import checks.Checks
import androidx.camera.core.ImageCapture.OutputFileResults
import androidx.camera.core.Preview.SurfaceProvider
import androidx.camera.core.SurfaceRequest
import cameracore.ObservedValue
import cameracore.ObserverWrapper
import cameracore.TrackedSurface
import cameracore.ValueCallback
import camerastate.StateSource
import capture.BitmapTask
import capture.PictureRequest
import capture.RequestCallback
import capture.RequestQueue
import capture.RequestTracker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import common.Holder
import app.common.ObjectPair
import common.WorkLauncher
import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.Future
import app.logging.Logger
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.picker.MessageDialog as AppDialog
import dual.DualSurfaceProcessor
import dual.DualSurfaceReleaseCallback
import androidx.camera.core.SurfaceOutput
import effects.SurfaceProcessor
import effects.SurfaceReleaseCallback
import player.AnalyticsListenerEvent
import app.common2.MessageResources as Errors
import app.common2.Feature
import app.common2.Features
import androidx.core.util.Consumer
import gl.GlChecks
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference
import app.log.AppLog
import androidx.media3.common.VideoSize
import app.order3.Order
import app.notification.NotificationContainer as OverlayLayout
import app.maps.util.PaymentType
import app.camera2.CameraFacing
import app.camera2.CameraController as CameraFragment
import camera.CaptureState as ScreenState
import player.ListenerEvent
import player.ComponentListener as PlayerComponentListener
import player.ListenerHost
import results.Failure
import results.Success
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderDialog
import ru.seltetia.android.pult.ui.view.AddressView
import scheduling.StopWorkRunnable
import surface.OutputCloseCallback
import tgf.core.view.text.DigitInputEditText
import threads.Threads
import app.dispatch4.TaskRunnable as UiTask
import video.SurfaceTextureOwner
import work.WorkProcessor
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.StartStopToken

/**
 * Runs one of several small tasks, chosen by [kind], on [target] with [argument].
 */
class DispatchTask (
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    /**
     * Each branch casts target and argument with an unchecked as, so the caller must pair kind
     * with matching types. A mismatch throws ClassCastException at the first cast, before that
     * branch has any side effect.
     */
    override fun run() {
        when (kind) {
            // Forwards the new video size to the listener of the ListenerHost held in the Holder's
            // value.
            0 -> {
                val t = target as Holder
                val s = argument as VideoSize

                (t.value as ListenerHost).listener.onVideoSizeChanged(
                    s,
                )
            }
            // Stores the size on the player before sending the event, so a listener that reads
            // player.videoSize while handling the event already sees the new value.
            1 -> {
                val t = target as Holder
                val s = argument as VideoSize

                val player = (t.value as PlayerComponentListener).player

                player.videoSize = s
                player.listeners.sendEvent(
                    25,
                    ListenerEvent(
                        s,
                        4,
                    ),
                )
            }
            // Reports an exception to the player's analytics collector. The single eventTime taken
            // here is used both as the sendEvent timestamp and inside the event, so the two always
            // agree.
            2 -> {
                val t = target as Holder
                val s = argument as Exception

                val collector = (t.value as PlayerComponentListener).player.analyticsCollector
                val eventTime = collector.currentEventTime()

                collector.sendEvent(
                    eventTime,
                    1030,
                    AnalyticsListenerEvent(
                        eventTime,
                        s,
                        23,
                    ),
                )
            }
            // Same path as kind 2, but the payload is a String and the event codes differ.
            3 -> {
                val t = target as Holder
                val s = argument as String

                val collector = (t.value as PlayerComponentListener).player.analyticsCollector
                val eventTime = collector.currentEventTime()

                collector.sendEvent(
                    eventTime,
                    1019,
                    AnalyticsListenerEvent(
                        eventTime,
                        s,
                        1,
                    ),
                )
            }
            // Hands the state source itself to the callback as its value.
            4 -> {
                val t = target as StateSource
                val s = argument as ValueCallback

                s.onValue(
                    t,
                )
            }
            // Same as kind 4, with a CaptureState as the value.
            5 -> {
                val t = target as CaptureState
                val s = argument as ValueCallback

                s.onValue(
                    t,
                )
            }
            // Passes the surface request straight to the provider.
            6 -> {
                val t = target as SurfaceProvider
                val s = argument as SurfaceRequest

                t.onSurfaceRequested(
                    s,
                )
            }
            // Swaps the owner's SurfaceTexture. The old texture and surface are read first, the
            // new Surface is installed and pushed to every listener's player, and only then are
            // the old ones released, so no player is left holding a released surface in between.
            7 -> {
                val t = target as SurfaceTextureOwner
                val s = argument as SurfaceTexture

                val oldTexture = t.texture
                val oldSurface = t.surface

                val surface = Surface(s)

                t.texture = s
                t.surface = surface

                for (listener in t.listeners) {
                    listener.player.setVideoSurface(surface)
                }

                // Both old values are null on the first swap, and then nothing is released.
                oldTexture?.release()
                oldSurface?.release()
            }
            // Main-thread handler for an in-memory capture. When the tracker is aborted, the image
            // is closed here, because no later task will take ownership of it.
            8 -> {
                val t = target as RequestCallback
                val s = argument as ImageProxy

                val tracker = t.tracker

                Threads.checkMainThread()
                if (tracker.aborted) {
                    s.close()
                } else {
                    // The tracker's completion future must already be done. Otherwise checkState
                    // fails with this message and the image is neither passed on nor closed.
                    Checks.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        tracker.completion.future.isDone,
                    )
                    tracker.markCaptured()

                    val request = tracker.request
                    // Kind 13 runs on the request's executor. It takes ownership of the ImageProxy
                    // and closes it.
                    request.executor.execute(
                        DispatchTask(13, request, s),
                    )
                }
            }
            // Bitmap variant of the capture handler, with no completion check and no markCaptured.
            // When the tracker is aborted, the bitmap is dropped with no further handling.
            9 -> {
                val t = target as RequestCallback
                val s = argument as Bitmap

                val tracker = t.tracker

                Threads.checkMainThread()
                if (!tracker.aborted) {
                    val request = tracker.request
                    request.executor.execute(
                        BitmapTask(request, s),
                    )
                }
            }
            // File-saved variant. It performs the same completion check and markCaptured as kind
            // 8, then kind 12 delivers the OutputFileResults on the request's executor.
            10 -> {
                val t = target as RequestCallback
                val s = argument as OutputFileResults

                val tracker = t.tracker

                Threads.checkMainThread()
                if (!tracker.aborted) {
                    Checks.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        tracker.completion.future.isDone,
                    )
                    tracker.markCaptured()

                    Threads.checkMainThread()

                    val request = tracker.request
                    request.executor.execute(
                        DispatchTask(12, request, s),
                    )
                }
            }
            // Removes the tracker from the queue's pending requests.
            11 -> {
                val t = target as RequestQueue
                val s = argument as RequestTracker

                t.pendingRequests.remove(
                    s,
                )
            }
            // Delivers the saved-file result to the request's callback. A null callback throws
            // IllegalStateException instead of dropping the result.
            12 -> {
                val t = target as PictureRequest
                val s = argument as OutputFileResults

                val callback = t.callback
                if (callback == null) {
                    throw IllegalStateException(
                        "One and only one callback is allowed."
                    )
                }

                callback.onResult(
                    s,
                )
            }
            // Runs on the request's executor. requireNonNull throws NullPointerException when the
            // request has no callback, and the callback's owner must be the camera fragment, or
            // the cast fails.
            13 -> {
                val t = target as PictureRequest
                val s = argument as ImageProxy

                val callback = Objects.requireNonNull(t.callback)

                val fragment = callback.owner as CameraFragment

                AppLog.log(
                    fragment.logTag,
                    "Photo capture succeeded",
                )

                // If the fragment's activity is missing or is another type, processing is skipped
                // and the image is only closed.
                val activity = fragment.activity as? FotoapparatActivity
                if (activity != null) {
                    // The bitmap is converted before the close at the end of this branch, which
                    // frees the proxy.
                    val bitmap = s.toBitmap()

                    val cameraOrientation = s.getImageInfo().getRotationDegrees()

                    // Logs the milliseconds since the previous shot, and the next line resets
                    // lastShotTime, so the later log measures processing alone. Example:
                    // lastShotTime 1000, now 1250, logs "On taken 250"; processing ends at 1400,
                    // logs "Processed 150".
                    AppLog.log(
                        "FotoapparatActivity",
                        "On taken ${System.currentTimeMillis() - activity.lastShotTime}",
                    )

                    activity.lastShotTime = System.currentTimeMillis()
                    val processor = activity.photoProcessor
                    // Images from the front camera are passed with the flip flag set.
                    val mustFlip = activity.camera.facing == CameraFacing.FRONT
                    val processed = processor.process(
                        bitmap,
                        cameraOrientation,
                        mustFlip,
                    )

                    AppLog.log(
                        "FotoapparatActivity",
                        "Processed ${System.currentTimeMillis() - activity.lastShotTime}",
                    )

                    // Both bitmaps are stored on the activity before the UI task is posted, so the
                    // UI thread already sees them when it switches to CONFIRM_PHOTO.
                    if (processed is Success) {
                        activity.bitmap = processed.photo
                        activity.processedBitmap = processed.preview

                        activity.runOnUiThread(
                            UiTask(9, activity, ScreenState.CONFIRM_PHOTO)
                        )
                    } else {
                        AppLog.log(
                            "FotoapparatActivity",
                            "Processing error",
                        )

                        // A Failure supplies its own error. Any other non-Success result falls
                        // back to DEFAULT_ERROR.
                        val error = (processed as? Failure)?.error ?: Errors.DEFAULT_ERROR
                        activity.runOnUiThread(
                            UiTask(8, activity, error)
                        )

                        // Called directly on this executor thread right after the error task is
                        // posted, not through runOnUiThread.
                        activity.restartCamera()
                    }
                }

                // Reached on every path that does not throw, including when the activity is
                // absent, so the image is released once it has been handled.
                s.close()
            }
            // Blocks this thread until the surface's termination future completes. On normal
            // completion, the active count drops by one and is logged together with the total
            // count.
            14 -> {
                val t = target as TrackedSurface
                val s = argument as String

                try {
                    t.terminationFuture.get()
                    val found = TrackedSurface.activeCount
                        .decrementAndGet()
                    val length = TrackedSurface.totalCount
                        .get()

                    t.logCounts(
                        found,
                        length,
                        "Surface terminated",
                    )
                } catch (e: Exception) {
                    // The argument string is logged as the stack trace for the unexpected
                    // termination.
                    Logger.debug(
                        "DeferrableSurface",
                        "Unexpected surface termination for $t\nStack Trace:\n$s",
                    )

                    // Reads closed and useCount under the surface's lock, so the message shows one
                    // consistent snapshot. The exception then leaves run with the original failure
                    // as its cause.
                    synchronized (t.lock) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                t,
                                t.closed,
                                t.useCount,
                            ),
                            e,
                        )
                    }
                }
            }
            // Detaches the observer wrapper from the LiveData held in the pair's second element.
            15 -> {
                val t = target as ObjectPair
                val s = argument as ObserverWrapper

                (t.second as MutableLiveData<*>).removeObserver(
                    s,
                )
            }
            // The active flag is checked when the task runs, not when it was posted. A wrapper
            // deactivated in between receives nothing.
            16 -> {
                val t = target as ObserverWrapper
                val s = argument as ObservedValue

                if (t.active.get()) {
                    t.observer.onChanged(
                        s.value,
                    )
                }
            }
            // Completes the adapter's future with null first, then cancels the other future,
            // allowing it to be interrupted.
            17 -> {
                val t = target as CallbackToFutureAdapter.Completer<Any?>
                val s = argument as Future<*>

                t.set(
                    null,
                )

                s.cancel(
                    true,
                )
            }
            // Queues the runnable on the processor's pending task list without running it.
            18 -> {
                val t = target as SurfaceProcessor
                val s = argument as Runnable

                t.pendingTasks.add(
                    s,
                )
            }
            // Gets the output's Surface, with a kind 1 close callback on the GL executor, and
            // registers it with the renderer. It is then recorded in outputSurfaces under its
            // SurfaceOutput, keeping the output-to-surface mapping for later lookups by output.
            19 -> {
                val t = target as SurfaceProcessor
                val s = argument as SurfaceOutput

                val executor = t.glExecutor

                val surface = s.getSurface(
                    executor,
                    OutputCloseCallback(1, t, s),
                )
                t.renderer.registerOutputSurface(
                    surface,
                )
                t.outputSurfaces[s] = surface
            }
            // Builds the input surface for a camera request. inputCount is incremented before the
            // GL checks, so it is counted even if a check throws.
            20 -> {
                val t = target as SurfaceProcessor
                val s = argument as SurfaceRequest

                t.inputCount++

                val a = t.renderer

                // The renderer must be initialized, and this must run on its GL thread, before a
                // SurfaceTexture is bound to its texture id.
                GlChecks.checkInitialized(
                    a.initialized,
                    true,
                )

                GlChecks.checkGlThread(
                    a.glThread,
                )

                val texture = SurfaceTexture(
                    a.textureId
                )

                val size = s.resolution
                // Buffers take the requested resolution. For example, a 1920x1080 request yields
                // 1920x1080 buffers.
                texture.setDefaultBufferSize(
                    size.width,
                    size.height,
                )

                val surface = Surface(
                    texture,
                )

                val executor = t.glExecutor
                // The cancellation listener is registered before the surface is provided, so it is
                // already attached when the request receives its surface.
                s.addRequestCancellationListener(
                    executor,
                    CancelTask(8, t, s),
                )
                s.provideSurface(
                    surface,
                    executor,
                    SurfaceReleaseCallback(t, s, texture, surface)
                )

                // The processor itself receives frame-available callbacks on its GL handler.
                texture.setOnFrameAvailableListener(
                    t,
                    t.glHandler,
                )
            }
            // Reads the consumer from the reference when this runs, so a consumer replaced after
            // posting still receives the request-close event for this output.
            21 -> {
                val t = target as SurfaceOutput
                val s = argument as AtomicReference<*>

                @Suppress("UNCHECKED_CAST")
                (s.get() as Consumer<SurfaceOutput.Event>).accept(
                    SurfaceOutput.Event.of(SurfaceOutput.Event.EVENT_REQUEST_CLOSE, t),
                )
            }
            // Dual-input variant. The request's isPrimary flag selects the primary or secondary
            // texture id.
            22 -> {
                val t = target as DualSurfaceProcessor
                val s = argument as SurfaceRequest

                t.inputCount++

                val a = t.renderer

                val secondary = !s.isPrimary
                val resolution = s.resolution

                GlChecks.checkInitialized(
                    a.initialized,
                    true,
                )

                GlChecks.checkGlThread(
                    a.glThread,
                )

                val id = if (secondary) {
                    a.secondaryTextureId
                } else {
                    a.primaryTextureId
                }

                val surfaceTexture = SurfaceTexture(
                    id,
                )

                surfaceTexture.setDefaultBufferSize(
                    resolution.width,
                    resolution.height,
                )

                val outputSurface = Surface(
                    surfaceTexture,
                )

                val executor = t.glExecutor
                s.provideSurface(
                    outputSurface,
                    executor,
                    DualSurfaceReleaseCallback(t, surfaceTexture, outputSurface)
                )

                // Only the primary texture gets a frame listener. The secondary one is just
                // stored, so frame-available callbacks come only from the primary input.
                if (secondary) {
                    t.secondaryTexture = surfaceTexture
                } else {
                    t.primaryTexture = surfaceTexture
                    surfaceTexture.setOnFrameAvailableListener(
                        t,
                        t.glHandler,
                    )
                }
            }
            // Same registration as kind 19, for the dual processor, using a kind 2 close callback.
            23 -> {
                val t = target as DualSurfaceProcessor
                val s = argument as SurfaceOutput

                val executor = t.glExecutor

                val surface = s.getSurface(
                    executor,
                    OutputCloseCallback(2, t, s),
                )
                t.renderer.registerOutputSurface(
                    surface,
                )
                t.outputSurfaces[s] = surface
            }
            // Notifies the work processor's listeners. See notifyListeners.
            24 -> {
                notifyListeners()
            }
            // Selects from first to last of the range, passing last as the end index. For example,
            // 2..5 calls setSelection(2, 5). Any exception, such as indices beyond the text, is
            // swallowed by runCatching.
            25 -> {
                val t = target as DigitInputEditText
                val s = argument as IntRange

                runCatching {
                    t.setSelection(s.first, s.last)
                }
            }
            // Asks the launcher to stop the work identified by the token.
            26 -> {
                val t = target as StopWorkRunnable
                val s = argument as StartStopToken

                (t.launcher as WorkLauncher).stopWork(s, 3)
            }
            // Tells the job scheduler the job is done, without asking for a reschedule.
            27 -> {
                val t = target as JobInfoSchedulerService
                val s = argument as JobParameters

                t.jobFinished(s, false)
            }
            // Fills the close-order dialog from the order. The order's bonus doubles as the amount
            // of the second payment.
            28 -> {
                val t = target as CloseOrderDialog
                val s = argument as Order

                val order = s
                val mainPaymentMethod = order.paymentTypeFirst
                val backupPaymentMethod = order.paymentTypeSecond
                val secondAmount = order.bonus

                t.binding.paymentText.text = AppHelpers.paymentTitle(mainPaymentMethod, false)

                // A cost of 0 still shows the amount field. Only a negative cost hides it.
                if (order.cost >= 0) {
                    t.binding.paidAmountText.visibility = View.VISIBLE
                    val formatter = PriceFormatter2(
                        order.cost.toDouble(),
                    )
                    formatter.withCurrency = false
                    t.binding.paidAmountText.text = formatter.format()
                } else {
                    t.binding.paidAmountText.visibility = View.GONE
                }

                // A positive bonus shows the second payment block, with the second payment type's
                // title and the bonus as its amount.
                if (secondAmount > 0) {
                    t.binding.secondPaymentBlock.visibility = View.VISIBLE
                    t.binding.secondPaymentText.text = AppHelpers.paymentTitle(
                        backupPaymentMethod,
                        false,
                    )
                    val formatter = PriceFormatter2(
                        secondAmount,
                    )
                    formatter.withCurrency = false
                    t.binding.secondAmountText.text = formatter.format()
                } else {
                    t.binding.secondPaymentBlock.visibility = View.GONE
                }

                // Payment terminals are offered only for card-in-car payments.
                if (Features
                        .isEnabled(
                            Feature.ORDER_PAY_WITH_TERMINALS,
                        ) && (mainPaymentMethod == PaymentType.CARD_IN_CAR ||
                            backupPaymentMethod == PaymentType.CARD_IN_CAR)
                ) {
                    // The first terminal method is always added. The second is added only when the
                    // device reports an NFC adapter, since getDefaultAdapter returns null without
                    // NFC hardware.
                    val availablePaymentMethods = ArrayList<PaymentMethod>()
                    availablePaymentMethods.add(
                        PaymentMethod.LIFEPAY,
                    )
                    val nfcAdapter = NfcAdapter.getDefaultAdapter(
                        t,
                    )
                    if (nfcAdapter != null) {
                        availablePaymentMethods.add(
                            PaymentMethod.TAP2GO,
                        )
                    }
                    if (availablePaymentMethods.isNotEmpty()) {
                        t.binding.terminalsBlock.visibility = View.VISIBLE
                        t.binding
                            .lifepayButton
                            .visibility = if (availablePaymentMethods.contains(
                                PaymentMethod.LIFEPAY,
                            )
                        ) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        t.binding
                            .tap2goButton
                            .visibility = if (availablePaymentMethods.contains(
                                PaymentMethod.TAP2GO,
                            )
                        ) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        // The payment dialog is built once and cached on the dialog object. Later
                        // runs reuse it, but it is shown on every run that reaches this point.
                        if (t.orderDialog == null) {
                            val builder = DialogBuilder(
                                AppDialog(
                                    t,
                                ),
                                5,
                            )
                            builder.setTitle(
                                R.string.title_make_order,
                            )
                            builder.setMessage(
                                R.string.text_select_payment_method,
                            )
                            builder.setNegativeButton(
                                R.string.cancel,
                                null,
                            )
                            val dialog = builder.build()
                            t.orderDialog = dialog
                        }

                        t.orderDialog?.show()
                    } else {
                        t.binding.terminalsBlock.visibility = View.GONE
                    }
                } else {
                    t.binding.terminalsBlock.visibility = View.GONE
                }

                // Set to true by either the parking feature flag or a positive bonus. When neither
                // holds, the whole extras block is hidden.
                var showExtras = false

                if (Features
                        .isEnabled(
                            Feature.ORDER_PARKINGS_AVAILABLE,
                        )
                ) {
                    val formatter = PriceFormatter2(
                        order.parkingSum.toDouble(),
                    )
                    formatter.withCurrency = false
                    t.binding.parkingText.text = formatter.format()
                    showExtras = true
                }

                // The award count is bonusCount plus extraBonusCount. For example, 3 and 2 pass 5
                // to the format string, alongside the formatted bonus amount.
                if (order.bonus > 0) {
                    showExtras = true
                    t.binding.bonusBlock.visibility = View.VISIBLE
                    val formatter = PriceFormatter2(
                        order.bonus.toDouble()
                    )
                    formatter.withCurrency = false
                    t.binding.bonusText.text = t.getString(
                        R.string.text_order_bonus_awards,
                        formatter.format(),
                        order.bonusCount + order.extraBonusCount
                    )
                } else {
                    t.binding.bonusBlock.visibility = View.GONE
                }

                t.binding.extrasBlock.visibility = if (showExtras) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // first() throws NoSuchElementException on an order with no addresses, and the
                // element must be an AddressEntity.
                val firstAddress = order
                    .addresses
                    .first() as Address

                // Fills address row 0 with the first address's coordinates text and formatted
                // address.
                t.binding.addressView.updateAddress(
                    0,
                    AppHelpers.getCoordinatesText(
                        firstAddress,
                    ),
                    AppHelpers.formatAddress(
                        firstAddress,
                    ),
                )
            }
            else -> {
                // Fallback for any unmatched kind. A null argument is passed through as a null
                // View.
                val t = target as OverlayLayout
                val s = argument

                t.removeView(s as View?)
            }
        }
    }

    /**
     * Calls every listener with the id and false while holding the processor's lock. Code that
     * synchronizes on the same lock cannot change the list during the loop, and the listeners
     * themselves run under that lock.
     */
    private fun notifyListeners() {
        val t = target as WorkProcessor
        val r = argument as WorkGenerationalId

        synchronized(
            t.lock,
            {
                for (l in t.listeners) {
                    l.onExecuted(r, false)
                }
            }
        )
    }

}
