/*
 * Runs one deferred action chosen by an integer kind, casting the two untyped arguments to the
 * types that branch expects and then acting on them. Some branches fill lazy state (a provider
 * set, a preferences handle, a camera provider), some forward an event to a reporter, listener or
 * handler, and others update views for capture, playback or work status. Every branch casts
 * without checks, so the code that builds the runnable must pair each kind with arguments of the
 * matching types. A mismatch throws ClassCastException when the runnable runs, not when it is
 * created.
 */
package app.dispatch4

import analytics.MetricsHolder
import player.AnalyticsListenerEvent as StringEvent

import android.content.Context
import android.graphics.Bitmap
import android.hardware.camera2.TotalCaptureResult
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.Network
import android.os.Handler
import android.util.ArrayMap
import android.widget.ImageView

import androidx.media3.ui.PlayerView
import player.PlaybackInfoUpdate

import audio.AudioRenderer
import androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig
import audio.ResultRunnable

import android.hardware.camera2.CameraCaptureSession.CaptureCallback

import app.camera2.CameraController
import camera.CaptureState as CameraState

import app.common2.ErrorInfo


import capture.CaptureController
import capture.CaptureListener
import capture.CaptureResultDispatcher

import com.google.firebase.perf.metrics.AppStartTrace

import common.CommonExecutors
import common.EventDispatcher


import util.bridge.TaggedDispatcher

import app.status.DriverStatus
import app.driver.settings.ExperienceStatus
import app.driver.settings.InspectionStatus

import executor.TaskFuture
import executor.ThreadConfig

import futures.FutureUtils

import futuretasks.TimedRequest

import holder.TargetEntry

import javax.inject.Provider

import java.util.Arrays
import java.util.HashSet
import java.util.concurrent.Callable

import kotlin.NoWhenBranchMatchedException

import listeners.ListenerHost

import app.log.AppLog

import app.order3.Order

import app.overlay.views.TimeToOrderView

import pairs.PointPair

import perf.PrefsHolder

import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.TraceMetric

import player.ComponentListener
import player.PlaybackInfo
import player.PlayerImpl
import player.PlaylistTimeline
import player.SourceHolder

import ru.alneria.sdk.map.IndoorControl
import ru.alneria.sdk.map.MapView
import ru.alneria.sdk.platform.NetworkConnectionManager
import ru.seltetia.android.pult.ui.activity.MinimalkasActivity
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView

import perf.PrefsHolder as PropertyStore

import app.settings2.WorkStatusManager

import app.workstatus.WorkStatusPresenter
import app.workstatus.WorkStatusRenderer
import status.WorkStatusUpdate

import tasks.FutureHolder

import app.util4.Toaster as UiNotifier

import checks.Checks
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.function.BiConsumer

/** Runs one of several posted tasks; [kind] selects the task, [first] and [second] are its arguments. */
class TaskRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    /**
     * The suppression covers the unchecked generic casts used in branches such as 3, 20 and 23.
     * run returns nothing, and each branch acts only through its argument objects or static
     * helpers.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any kind outside 0 to 28 falls to the else branch, which treats the arguments as a
        // capture result dispatcher and a capture result.
        when(kind) {
            // Until values is set, the provider is queued in pendingProviders without being
            // resolved. Once values exists, the provider is resolved at once and its result is
            // added. Locking on first means a concurrent run of this branch cannot see values
            // change between the check and the add.
            0 -> { first as LazySet; second as Provider<Any?>
                synchronized(first) { if (first.values == null) { first.pendingProviders.add(second) } else { first.values.add(second.get()) } }
            }
            // The handle is created only when none exists and a context is given. A run without a
            // context does nothing, so a later run that has one can still fill the field.
            1 -> { first as PrefsHolder; val context = second as Context?
                if (first.prefs == null && context != null) { first.prefs = context.getSharedPreferences("FirebasePerfSharedPrefs", android.content.Context.MODE_PRIVATE) }
            }
            // Priority and the optional thread policy are applied to the current thread before the
            // wrapped runnable runs, so it runs under them. Both stay in effect on that thread
            // afterwards.
            2 -> { first as ThreadConfig; second as java.lang.Runnable
                android.os.Process.setThreadPriority(first.priority)
                if (first.policy != null) { android.os.StrictMode.setThreadPolicy(first.policy) }
                second.run()
            }
            // The callable's result completes the future, and any Exception it throws fails the
            // future instead. Throwables that are not Exceptions escape run.
            3 -> { first as Callable<*>; second as FutureHolder; val f = second.future as TaskFuture<Any?>
                try { f.complete(first.call()) } catch (e: java.lang.Exception) { f.fail(e) }
            }
            4 -> { first as PlayerView; second as Bitmap
                // The bitmap is shown in place of the video while no video track is selected.
                first.defaultArtwork = android.graphics.drawable.BitmapDrawable(first.resources, second)
            }
            // Replacing the items and then calling notifyDataSetChanged redraws the whole list. If
            // adapter is null, both steps are skipped.
            5 -> { first as MinimalkasActivity; second as List<Nothing>
                first.adapter?.items = second
                first.adapter?.notifyDataSetChanged()
            }
            // The metric is built from the builder here and logged with the foreground-background
            // process state. first is only cast, not used.
            6 -> { first as AppStartTrace; second as TraceMetric.Builder
                TransportManager.getInstance().log(second.build() as TraceMetric, ApplicationProcessState.FOREGROUND_BACKGROUND)
            }
            // get blocks until the provider future completes and rethrows its failure. Use cases
            // are bound only after the provider field is set.
            7 -> { first as CameraController; second as ListenableFuture<*>
                first.cameraProvider = second.get() as ProcessCameraProvider; first.bindCameraUseCases()
            }
            8 -> { first as FotoapparatActivity; second as ErrorInfo
                UiNotifier.showErrorDetails(first, second)
            }
            // The previous captureMode and the new state are logged before the new state is
            // stored. The state's ordinal then chooses which controls are shown.
            9 -> { first as FotoapparatActivity; second as CameraState
                AppLog.log("FotoapparatActivity", "change_state ${first.captureMode}=>$second"); first.captureMode = second
                when (second.ordinal) {
                    // Ready to capture: the live camera view is shown, the preview is hidden and
                    // the camera is restarted. All held bitmaps and the output file are dropped,
                    // and the processor's bitmap is recycled first so its pixel memory is freed.
                    0 -> {
                        first.binding.captureButton.setBackgroundResource(2131231374)
                        first.binding.progressView.visibility = android.view.View.GONE
                        first.binding.captureButton.isEnabled = true
                        first.binding.closeButton.visibility = android.view.View.GONE
                        first.binding.previewImage.visibility = android.view.View.GONE
                        first.camera.view?.visibility = android.view.View.VISIBLE
                        first.binding.galleryButton.visibility = android.view.View.VISIBLE
                        first.restartCamera()
                        first.processedBitmap = null
                        val processor = first.photoProcessor
                        (processor.bitmap as Bitmap?)?.recycle()
                        processor.bitmap = null
                        first.bitmap = null
                        first.outputFile = null
                    }
                    // Capture in progress: progress is shown, the capture button is disabled, and
                    // the flash and gallery buttons are hidden.
                    1 -> {
                        first.binding.progressView.visibility = android.view.View.VISIBLE
                        first.binding.captureButton.isEnabled = false
                        first.binding.closeButton.visibility = android.view.View.GONE
                        first.binding.previewImage.visibility = android.view.View.GONE
                        first.camera.view?.visibility = android.view.View.VISIBLE
                        first.binding.flashButton.visibility = android.view.View.GONE
                        first.binding.galleryButton.visibility = android.view.View.GONE
                    }
                    // Reviewing the result: the camera view is hidden, the captured bitmap is
                    // shown in the preview, and the close button appears.
                    2 -> {
                        first.camera.view?.visibility = android.view.View.GONE
                        first.binding.previewImage.visibility = android.view.View.VISIBLE
                        (first.binding.previewImage as ImageView).setImageBitmap(first.bitmap)
                        first.binding.captureButton.setBackgroundResource(2131231268)
                        first.binding.progressView.visibility=  android.view.View.GONE
                        first.binding.captureButton.isEnabled = true
                        first.binding.closeButton.visibility=  android.view.View.VISIBLE
                        first.binding.flashButton.visibility = android.view.View.GONE
                        first.binding.galleryButton.visibility = android.view.View.GONE
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            // Updates are counted down: each subtracts its count b from pendingCount, and
            // accumulated info is applied only at zero. For example, pendingCount 3 and b 2 leaves
            // 1, so nothing is applied; a later update with b 1 reaches 0 and applies.
            10 -> { first as PlayerImpl; second as PlaybackInfoUpdate
                first.pendingCount = first.pendingCount - second.b
                val f = first.pendingCount
                // A seek-bearing update records its position and sets seekPending even while the
                // count is above zero, so the seek is still known when the final update applies.
                if (second.d) { first.pendingSeekPosition = second.e; first.seekPending = true }
                if (f == 0) {
                    val timeline = (second.f as PlaybackInfo).timeline; var positionMs = -9223372036854775807L; var playWhenReady = false
                    // When the timeline changes from non-empty to empty, the pending index is
                    // reset to -1 and the pending position to 0.
                    if (!first.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) { first.pendingIndex = -1; first.pendingPositionMs = 0L }
                    if (!timeline.isEmpty()) {
                        // The playlist timeline is split per source. The check requires exactly
                        // one sub-timeline per period holder, and each holder receives the
                        // sub-timeline at its own index.
                        val timelines = Arrays.asList(*(timeline as PlaylistTimeline).timelines)
                        Checks.checkState(timelines.size == first.periodHolders.size)
                        for (periodIndex in 0 until timelines.size)
                            (first.periodHolders[periodIndex] as SourceHolder).timeline = timelines[periodIndex]
                    }
                    // The flag is true unless the new info has the same period id as the current
                    // one and its requested position equals the current position.
                    if (first.seekPending) { playWhenReady = !((second.f as PlaybackInfo).periodId == first.playbackInfo.periodId && (second.f as PlaybackInfo).requestedPositionUs == first.playbackInfo.positionUs)
                        if (playWhenReady) {
                            // For an empty timeline or an ad period, the requested position is
                            // used as is. Otherwise the period's offset in its window is added: a
                            // request of 2,000,000 in a period starting 5,000,000 into its window
                            // gives 7,000,000.
                            if (timeline.isEmpty() || (second.f as PlaybackInfo).periodId.isAd()) { positionMs = (second.f as PlaybackInfo).requestedPositionUs }
                            else { val periodUid = (second.f as PlaybackInfo).periodId.periodUid; val periodWindow = first.periodWindow
                                timeline.getPeriodByUid(periodUid, periodWindow); positionMs = (second.f as PlaybackInfo).requestedPositionUs + periodWindow.positionInWindowUs }
                        } else { positionMs = -9223372036854775807L }
                    }
                    // seekPending is cleared before the update is applied, so the next batch
                    // starts with no seek recorded.
                    first.seekPending = false; first.updatePlaybackInfo(second.f as PlaybackInfo,
                        1, playWhenReady, first.pendingSeekPosition, positionMs,
                        -1, false)
                }
            }
            // Branches 11 to 15 each pass one metrics event, unchanged, to the holder's reporter.
            11 -> { first as MetricsHolder; second as TrackChangeEvent
                first.reporter.reportTrackChangeEvent(second) }
            12 -> { first as MetricsHolder; second as NetworkEvent
                first.reporter.reportNetworkEvent(second) }
            13 -> { first as MetricsHolder; second as PlaybackErrorEvent
                first.reporter.reportPlaybackErrorEvent(second) }
            14 -> { first as MetricsHolder; second as PlaybackMetrics
                first.reporter.reportPlaybackMetrics(second) }
            15 -> { first as MetricsHolder; second as PlaybackStateEvent
                first.reporter.reportPlaybackStateEvent(second) }
            // The string is wrapped in an event stamped with the collector's current time. The
            // same time is passed to sendEvent, so the two timestamps agree.
            16 -> { first as EventDispatcher; second as String
                val collector = (first.listener as ComponentListener).player.analyticsCollector
                val eventTime = collector.currentEventTime()
                collector.sendEvent(eventTime, 1012, StringEvent(eventTime, second, 3)) }
            // The config is not handled here. A ResultRunnable carrying it is posted to the
            // renderer dispatcher's handler, and if that handler is null, nothing is posted.
            17 -> { first as TaggedDispatcher; second as AudioTrackConfig
                val worker = (first.target as AudioRenderer).eventDispatcher; (worker.handler as Handler?)?.post(ResultRunnable(worker, second, 1)) }
            // The given key is stored with the value false.
            18 -> { first as PropertyStore; second as String
                first.put(second, false) }
            // first may be null and is passed on unchanged along with the control.
            19 -> { first as Int?; second as IndoorControl
                IndoorControl.c(first, second) }
            20 -> { first as Function1<Any?, Unit>; second as MapView
                MapView.a(first, second) }
            21 -> { first as NetworkConnectionManager; second as Network
                NetworkConnectionManager.a(first,second) }
            // The list is delivered to the entry's target host under the entry's key.
            22 -> { first as TargetEntry; second as List<Nothing>
                (first.target as ListenerHost)
                    .deliver(first.key as String, second)
            }
            // The pair is unpacked so its left and right values become the consumer's two
            // arguments.
            23 -> { first as BiConsumer<Any?, Any?>; second as PointPair
                first.accept(second.left, second.right) }
            // The progress indicator is shown. The label shows the order's contact name, or a
            // string resource when that name is empty.
            24 -> { first as TimeToOrderView; second as Order
                first.progressIndicator?.visibility = android.view.View.VISIBLE
                first.statusLabel?.text = if (second.contactName.isEmpty()) first.context.getString(2131951993) else second.contactName }
            // Two updates are posted in order to the view's main handler, and the pair chosen
            // depends on whether the presenter is busy. set_status runs immediately, before the
            // posted updates are handled.
            25 -> { first as WorkStatusPresenter; second as WorkStatusRenderer
                if (first.busy.get()) { val view = second as WorkStatusView
                    view.mainHandler.post(WorkStatusUpdate(view, 2))
                    view.mainHandler.post(WorkStatusUpdate(view, 0))
                } else {
                    val view = second as WorkStatusView
                    view.mainHandler.post(WorkStatusUpdate(view, 3))
                    view.mainHandler.post(WorkStatusUpdate(view, 1))
                }
                second.set_status(WorkStatusManager.instance.currentStatus())
            }
            // The status text comes from the experience status only while an experience has
            // started and its status is zero or negative but not -1. Otherwise it is the driver
            // status description plus a down arrow, so status 0 uses the experience text and -1
            // uses the description.
            26 -> { first as WorkStatusView
                first.views.let { views -> second as DriverStatus
                    if (ExperienceStatus.started && ExperienceStatus.status.let { it <= 0 && it != -1 }) {
                        views.statusText.text = ExperienceStatus.getStatusText(first.getContext())
                    } else {
                        views.statusText.text = first.getContext().getString(com.bumptech.glide.c_2.getDescriptionResId(second)) + "\u25BC"
                    }; first.updateSwitchChecked(false); first.updateSubtitle(true)
                    // A pending inspection gets the accent tint and one icon; otherwise the icon
                    // is grey and different.
                    if (InspectionStatus.isInspectionPending()) {
                        views.statusIcon.setColorFilter(first.accentColor)
                        views.statusIcon.setImageResource(2131231261)
                    } else {
                        views.statusIcon.setColorFilter(first.greyColor)
                        views.statusIcon.setImageResource(2131231367)
                    }
                }
            }
            // A timed request future is created with the current time, and its outcome is
            // propagated to the completer on the direct executor.
            27 -> { first as CaptureController; second as CallbackToFutureAdapter.Completer<Any?>
                val time = first.currentTime()
                FutureUtils.propagate(true, androidx.concurrent.futures.CallbackToFutureAdapter.getFuture(TimedRequest(first, time)), second, CommonExecutors.direct()) }
            // The callback is removed from both the pending set and the callbacks map, so neither
            // keeps tracking it.
            28 -> { first as CaptureController; val callback = second as CaptureCallback
                val tracker = first.tracker
                (tracker.pending as HashSet<Any?>).remove(callback)
                (tracker.callbacks as ArrayMap<Any?, Any?>).remove(callback) }
            else -> {
                // Accepting listeners are collected first and removed after the loop, because
                // removing from the set while iterating it would throw
                // ConcurrentModificationException. Each listener that accepts this result is
                // removed, and the others stay registered.
                first as CaptureResultDispatcher
                (second as TotalCaptureResult).let { result ->
                    val matching = HashSet<CaptureListener>()
                    (first.listeners as HashSet<CaptureListener>).let { unnotified ->
                        for (listener in unnotified)
                            if (listener.accepts(result))
                                matching.add(listener)
                        if (!matching.isEmpty())
                            unnotified.removeAll(matching)
                    }
                }
            }
        }
    }
}
