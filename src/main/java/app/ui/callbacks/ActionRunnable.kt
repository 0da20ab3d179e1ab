/*
 * Runs one of many unrelated deferred actions, chosen by kind, against a single untyped target.
 * The target is cast to the type that kind expects, and a target of the wrong type throws
 * ClassCastException when run. Several cases take a lock only to read and reset shared state, then
 * make the write or callback after releasing it. Any kind outside 0 to 24 falls through to hiding
 * the keyboard of a PartnerPaymentHelper.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.PlayerMessage
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import android.os.Build
import android.view.View
import android.widget.EditText
import app.audiosink.AudioOutput
import app.audiosink.AudioRendererState
import app.camera.BatchDispatcher
import app.camera.CameraAvailabilityCallback
import app.camera.CameraDeviceController
import app.camera.CameraStates
import app.camera.SessionListener
import app.camera.StateObserver
import checks.Checks
import androidx.lifecycle.ViewModelStore
import app.holder.GenericHolder
import app.metadata.KeyValueMap
import app.metadata.MetadataStore
import app.overlay.views.TimeToOrderView
import app.logging.Logger
import androidx.core.app.ActivityCompat
import app.slots.ValueHolder
import app.tasks.TaskRunnable
import app.dialogs.PartnerPaymentHelper
import app.ui.picker.WheelOffsetTask
import app.utils.AppUtils
import app.work.CountdownCompleter
import ru.alneria.sdk.Cleaner
import ru.alneria.sdk.map.MapView
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity
import ru.seltetia.android.pult.ui.activity.RefillBalanceActivity
import ru.seltetia.android.pult.ui.view.WheelView
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

class ActionRunnable(
        val target: Any,
        val kind: Int
) : Runnable {

    /**
     * Wraps a PlayerMessage as kind 6, so that run delivers it to the message's target.
     */
    constructor(owner: ExoPlayer, message: PlayerMessage) : this(message, 6)

    override fun run() {
        when (kind) {
            0 -> (target as OrderParkingsActivity).let { activity ->
                (activity.binding.priceInput as EditText).setSelection(0)
            }

            1 -> (target as RefillBalanceActivity).let { activity ->
                AppUtils.hideKeyboard(activity.binding.viewEdAmount as EditText)
            }

            2 -> (target as WheelView).let { view ->
                val currentY = view.scrollY
                // Compares the last recorded scroll position with the current one. A nonzero
                // difference means the wheel is still moving, so the position is recorded and this
                // same check is posted again after checkDelay.
                val remainder = view.lastScrollY - currentY
                if (remainder != 0) {
                    view.lastScrollY = view.scrollY
                    view.postDelayed(view.runnable, view.checkDelay)
                } else {
                    // Once scrolling has stopped, lastScrollY is split into an item index and a
                    // leftover offset, so itemHeight must be nonzero. With itemHeight 40, a value
                    // of 120 gives offset 0 and position 3, which selects 3 + offsetItems
                    // directly. A value of 150 gives offset 30, which is above 20, so
                    // WheelOffsetTask mode 0 is posted; 130 gives offset 10 and mode 1. A negative
                    // lastScrollY yields a negative offset, which takes the mode 1 branch.
                    val itemHeight = view.itemHeight
                    val offset = view.lastScrollY % itemHeight
                    val position = view.lastScrollY / itemHeight
                    if (offset == 0) {
                        view.selectedPosition = position + view.offsetItems
                        view.notifySelection()
                    } else if (offset > itemHeight / 2) {
                        view.post(WheelOffsetTask(view, offset, position, 0))
                    } else {
                        view.post(WheelOffsetTask(view, offset, position, 1))
                    }
                }
            }

            3 -> (target as ExoPlayer).let { player ->
                // The player unregisters its becoming-noisy receiver.
                player.setHandleAudioBecomingNoisy(false)
            }

            4 -> (target as Player).let { player ->
                // Audio becoming noisy (headphones unplugged) stops playback.
                player.playWhenReady = false
            }

            5 -> (target as ExoPlayer).let { player ->
                // An unset id makes the player generate a new audio session id and pass it on.
                player.setAudioSessionId(C.AUDIO_SESSION_ID_UNSET)
            }

            6 -> (target as PlayerMessage).let { dispatch ->
                try {
                    synchronized(dispatch) {}
                    try {
                        // The message's type and payload are handed to its target.
                        // markAsProcessed(true) sits in finally, so it runs even when handling
                        // throws.
                        dispatch.target.handleMessage(dispatch.type, dispatch.payload)
                    } finally {
                        dispatch.markAsProcessed(true)
                    }
                } catch (e: ExoPlaybackException) {
                    Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    // An ExoPlaybackException is logged and rethrown wrapped as unchecked. Other
                    // exceptions pass through unwrapped and unlogged.
                    throw RuntimeException(e)
                }
            }

            7 -> (target as AnalyticsCollector).release()

            // Once pendingDurationMs reaches 300000, the owning AudioRendererState is flagged to
            // report and the count restarts from zero. Below that value nothing changes.
            8 -> (target as AudioOutput).let { output ->
                if (output.pendingDurationMs >= 300000L) {
                    (output.listener.owner as AudioRendererState).shouldReport = true
                    output.pendingDurationMs = 0L
                }
            }

            9 -> Cleaner.a(target as Cleaner)

            10 -> MapView.c(target as MapView)

            11 -> (target as GenericHolder).let { bag ->
                val pending = bag.seventh as AtomicMarkableReference<String?>
                var stringHolder: String? = null
                var changed = false
                synchronized(pending) {
                    if (pending.isMarked) {
                        stringHolder = pending.reference
                        pending.set(stringHolder, false)
                        changed = true
                    } else {
                        stringHolder = null
                    }
                }
                if (changed) {
                    val listener = bag.second as MetadataStore
                    val id = bag.third as String
                    listener.writeValue(id, stringHolder)
                }
            }

            12 -> (target as ValueHolder).let { dispatcher ->
                (dispatcher.fourth as AtomicReference<Any?>).set(null)
                val map = synchronized(dispatcher) {
                    val keys = dispatcher.third as AtomicMarkableReference<KeyValueMap>
                    if (keys.isMarked) {
                        val frozen = keys.reference.snapshot()
                        keys.set(keys.reference, false)
                        frozen
                    } else {
                        null
                    }
                }
                map?.let {
                    val bag = dispatcher.fifth as GenericHolder
                    val listener = bag.second as MetadataStore
                    listener.writeMap(bag.third as String, it, dispatcher.second)
                }
            }

            13 -> (target as TimeToOrderView).let { view ->
                view.progressIndicator?.visibility = View.GONE
            }

            14 -> (target as CountdownCompleter).let { counter ->
                synchronized(counter.lock) {
                    // A cancelled counter ignores this call. Otherwise pendingCount is
                    // decremented: above zero it keeps waiting, exactly zero completes and below
                    // zero fails. For example, 1 becomes 0 and completes, while 0 becomes -1 and
                    // fails. Each return exits run itself.
                    if (counter.cancelled) {
                        return
                    }
                    val remaining = --counter.pendingCount
                    when {
                        remaining > 0L -> return
                        remaining < 0L -> counter.fail(IllegalStateException())
                        else -> counter.complete()
                    }
                }
            }

            15 -> (target as Function0<*>).invoke()

            16 -> (target as CameraDeviceController).let { controller ->
                controller.closeConfigPending = false
                controller.closeConfigActive = false
                controller.debugLog("OpenCameraConfigAndClose is done, state: ${CameraStates.nameOf(controller.state)}", null)
                when (CameraStates.indexOf(controller.state)) {
                    1 -> {
                        Checks.checkState(null, controller.pendingConfigs.isEmpty())
                        controller.closeComplete()
                    }
                    4 -> {
                        Checks.checkState(null, controller.pendingConfigs.isEmpty())
                        controller.closeComplete()
                    }
                    6 -> {
                        val state = controller.errorCode
                        if (state != 0) {
                            controller.debugLog("OpenCameraConfigAndClose in error: ${CameraDeviceController.errorName(state)}", null)
                            controller.recovery.start()
                        } else {
                            controller.tryOpen(false)
                        }
                    }
                    else -> controller.debugLog("OpenCameraConfigAndClose finished while in state: ${CameraStates.nameOf(controller.state)}", null)
                }
            }

            17 -> (target as CameraDevice).close()

            18 -> (target as androidx.lifecycle.Y_2).let { tracker ->
                if (!tracker.b) {
                    val dispatcher = tracker.d as CameraAvailabilityCallback
                    // The controller must be in state 7 or 6 here. An available camera leads to a
                    // forced open, otherwise a normal open is tried, and both calls pass true.
                    Checks.checkState(null, dispatcher.controller.state == 7 || dispatcher.controller.state == 6)
                    if (dispatcher.isAvailable()) {
                        dispatcher.controller.tryForceOpen(true)
                    } else {
                        dispatcher.controller.tryOpen(true)
                    }
                }
            }

            19 -> (target as SessionListener).let { listener ->
                listener.callback.notifyChanged()
            }

            20 -> (target as ViewModelStore).let { store ->
                store.clear()
            }

            21 -> (target as BatchDispatcher).let { dispatcher ->
                synchronized(dispatcher.lock) {
                    // An empty pending batch does nothing. Otherwise the whole batch is dispatched
                    // and then cleared in finally, so a batch whose dispatch throws is not kept
                    // for the next run.
                    if (dispatcher.pending.isEmpty()) return@let
                    try {
                        dispatcher.dispatch(dispatcher.pending)
                    } finally {
                        dispatcher.pending.clear()
                    }
                }
            }

            22 -> {
                val set = target as LinkedHashSet<StateObserver>
                // Each observer receives itself as the argument to onUpdate, in the set's
                // insertion order. Changing the set during these calls makes the iterator throw
                // ConcurrentModificationException.
                val iterator = set.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    item.onUpdate(item)
                }
            }

            23 -> (target as CameraManager.AvailabilityCallback).onCameraAccessPrioritiesChanged()

            // Finishing activities are left alone rather than recreated.
            24 -> (target as Activity).let { activity ->
                if (activity.isFinishing) return@let
                // ActivityCompat picks the relaunch path for the API level.
                ActivityCompat.recreate(activity)
            }

            else -> (target as PartnerPaymentHelper).let { holder ->
                holder.amountInput?.let { field -> AppUtils.hideKeyboard(field) }
            }
        }
    }
}
