/*
 * Runs one of thirty small, unrelated jobs picked by kind, and each branch casts the target to the
 * type it expects, so a mismatched target fails with ClassCastException only when run() executes.
 * Kinds 0 to 28 have their own branches; every other value, negative ones included, falls to the
 * last branch, which finishes the bank-card screen with RESULT_OK. Kind 0 loads emoji font
 * metadata and reports it to the loader's callback. Kind 12 persists a queue of strings, and kind
 * 21 resets bandwidth estimates after a network type change. Most of the rest forward a single
 * call.
 */
package app.tasks2

import android.app.Activity
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.SystemClock
import android.os.Trace
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.HorizontalScrollView
import processlifecycle.ProcessLifecycleState
import androidx.lifecycle.Lifecycle
import androidx.emoji2.text.MetadataRepo
import androidx.media3.ui.PlayerView
import com.google.android.material.carousel.CarouselLayoutManager
import app.activity.ActivityAction
import app.activity.PendingRunnableHolder
import app.bandwidth.NetworkTypeListener
import app.camera.CameraUtils
import app.common.TraceNames
import emojifont.FontMetadataLoader
import app.filter.ClusterUpdateHandler
import app.io.FileBuffers
import app.key.ApiResult
import app.lifecycle.AppLifecycleObserver
import app.logging.FileLogger
import app.media.MediaRefresher
import app.media.PlaybackToggle
import app.messages.OrderStatusFragment
import app.mvp.view.MapOverlayDroversQueueView
import app.nav.ActivityBinding2
import app.nav.AddressViewBinding
import app.network.NetworkTypeDispatch
import app.state.ToggleState
import app.support.ClientCoroutine
import app.typeface.TypefaceLoader
import app.ui.ErrorView5
import app.ui.Panel
import app.ui.PanelController
import app.ui.PanelTask
import app.ui.RestartScheduler
import io.appmetrica.analytics.impl.mb as j2_2
import io.appmetrica.analytics.impl.i1 as p1_2
import io.appmetrica.analytics.impl.t0_2
import io.appmetrica.analytics.modulesapi.internal.client.ClientContext
import io.appmetrica.analytics.reporterextension.internal.ReporterExtensionClientModuleEntryPoint
import java.nio.MappedByteBuffer
import java.util.ArrayDeque
import java.util.Locale
import ru.seltetia.android.pult.mvp.presenter.DriversQueueDetailingPresenter
import ru.seltetia.android.pult.mvp.presenter.MapOverlayDriversQueuePresenter
import ru.seltetia.android.pult.mvp.presenter.MessagesPresenter
import ru.seltetia.android.pult.ui.activity.AddBankCardActivity
import tgf.core.common.lifecycle.AppLifecycleState

// Runnable whose work on the target is chosen by kind.
class SwitchRunnable(val target: Any, val kind: Int) : Runnable {
   // Joins the queued strings with the separator and stores them under the key.
   private fun saveStringList() {
      // Holds the queue's monitor while iterating, so the joined string reflects one state of the
      // queue. Every entry, the last included, is followed by the separator: entries a and b with
      // separator ',' store 'a,b,'. commit() writes synchronously, and its boolean result is
      // ignored.
      val binding = this.target as ActivityBinding2

      synchronized(binding.queue as ArrayDeque<*>) {
         val editor = (binding.preferences as SharedPreferences).edit()
         val key = binding.key as String
         val builder = StringBuilder()
         for (entry in binding.queue as ArrayDeque<String>) {
            builder.append(entry)
            builder.append(binding.separator as String)
         }
         editor.putString(key, builder.toString()).commit()
         return
      }
   }

   /**
    * Does nothing when the listener reference is cleared. Otherwise, under the meter's lock, it
    * acts only when the stored type is 0 or resetOnNetworkTypeChange is set. It returns early when
    * the type is unchanged and a country code is already known. Types 0, 1 and 8 are only
    * recorded; any other type also refreshes the bitrate estimate and restarts sampling.
    */
   private fun updateSignalState() {
      val dispatch = this.target as NetworkTypeDispatch
      val listener = dispatch.listenerRef.get() as NetworkTypeListener?
      if (listener != null) {
         val networkType = dispatch.networkTypeSource.currentNetworkType()
         val meter = listener.meter
         synchronized(meter) {
            val previousType = meter.networkType
            if (previousType == 0 || meter.resetOnNetworkTypeChange) {
               if (previousType == networkType && meter.countryCode != null) {
                  return
               }
               meter.networkType = networkType
               if (networkType != 1 && networkType != 0 && networkType != 8) {
                  // The country code is resolved only once. It is taken from the network country
                  // ISO when TelephonyManager is available and gives a non-empty value, otherwise
                  // from the default locale's country, and both pass through toLowerCaseLetters.
                  if (meter.countryCode == null) {
                     val context = meter.context
                     val telephonyManager = if (context != null) context.getSystemService("phone") as TelephonyManager? else null
                     val networkCountryIso = telephonyManager?.getNetworkCountryIso()
                     meter.countryCode = if (telephonyManager != null && !TextUtils.isEmpty(networkCountryIso)) {
                        CameraUtils.toLowerCaseLetters(networkCountryIso!!)
                     } else {
                        CameraUtils.toLowerCaseLetters(Locale.getDefault().getCountry())
                     }
                  }

                  meter.bitrateEstimate = meter.initialBitrateFor(networkType)
                  val elapsedRealtime = SystemClock.elapsedRealtime()
                  // Elapsed time counts only while streamCount is positive: with sampleStartMs
                  // 10000 and now 12500 it is 2500, and with no streams it is 0. The pending
                  // sample is reported before the counters and percentile state are reset, so the
                  // report still carries the old bytes.
                  val elapsedMs: Int = if (meter.streamCount > 0) (elapsedRealtime - meter.sampleStartMs).toInt() else 0

                  meter.notifyBandwidthSample(meter.sampleBytes, meter.bitrateEstimate, elapsedMs)
                  meter.sampleStartMs = elapsedRealtime
                  meter.sampleBytes = 0L
                  meter.totalBytes = 0L
                  meter.totalElapsedMs = 0L
                  val percentile = meter.percentile
                  percentile.samples.clear()
                  percentile.sortOrder = -1
                  percentile.nextSampleIndex = 0
                  percentile.totalWeight = 0
               }
            }
         }
      }
   }

   override fun run() {
      when (this.kind) {
         0 -> {
            val loader = this.target as FontMetadataLoader

            // Returns without work when no callback is set, since nothing would receive the
            // result; the lock is released before the font fetch.
            synchronized(loader.lock) {
               if (loader.loaderCallback == null) {
                  return
               }
            }

            try {
               val fontInfo = loader.retrieveFontInfo()
               val resultCode = fontInfo.resultCode
               if (resultCode == 2) {
                  synchronized(loader.lock) {}
               }

               // Any nonzero result code becomes a RuntimeException, which the catch below passes
               // to onFailed; failure, like success, ends with cleanUp().
               if (resultCode != 0) {
                  throw RuntimeException("fetchFonts result is not OK. (" + resultCode + ")")
               }

               // Each beginSection has its endSection in a finally block, so trace sections stay
               // balanced even when building the typeface or metadata throws.
               val metadata: MetadataRepo = try {
                  Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                  val context = loader.context
                  Trace.beginSection(TraceNames.sectionName("TypefaceCompat.createFromFontInfo"))
                  val typeface: Typeface? = try {
                     TypefaceLoader.impl.createFromFontInfo(context, arrayOf(fontInfo), 0)
                  } finally {
                     Trace.endSection()
                  }

                  val buffer: MappedByteBuffer? = FileBuffers.map(loader.context, fontInfo.uri)
                  // Both the typeface and the mapped buffer are required; either being null fails
                  // the load.
                  if (buffer == null || typeface == null) {
                     throw RuntimeException("Unable to open file.")
                  }

                  try {
                     Trace.beginSection("EmojiCompat.MetadataRepo.create")
                     MetadataRepo.create(typeface, buffer)
                  } finally {
                     Trace.endSection()
                  }
               } finally {
                  Trace.endSection()
               }

               // The callback is read again under the lock, so a callback cleared in the meantime
               // is skipped.
               synchronized(loader.lock) {
                  loader.loaderCallback?.onLoaded(metadata)
               }

               loader.cleanUp()
            } catch (error: Throwable) {
               synchronized(loader.lock) {
                  loader.loaderCallback?.onFailed(error)
               }

               loader.cleanUp()
            }
         }
         1 -> {
            val state = this.target as ToggleState
            val active: Boolean = state.active
            // The new value is active && !blocked: true and unblocked stays true, true and blocked
            // becomes false, and false stays false.
            state.active = if (active && state.blocked || !active) false else true
         }
         2 -> {
            val fragment = this.target as OrderStatusFragment
            val binding: AddressViewBinding? = fragment.binding
            if (binding != null) {
               val scrollView: View? = binding.statusScroll as HorizontalScrollView?
               if (scrollView != null) {
                  // The step is skipped when the binding or scroll view is null.
                  scrollView.setVisibility(View.GONE)
               }
            }
         }
         3 -> {
            (this.target as ApiResult).reset()
         }
         4 -> {
            val presenter = this.target as DriversQueueDetailingPresenter
            presenter.getViewState().close()
         }
         5 -> {
            val presenter = this.target as MapOverlayDriversQueuePresenter
            (presenter.getViewState() as MapOverlayDroversQueueView).showBlockedTimer()
            (presenter.getViewState() as MapOverlayDroversQueueView).hideBlockedMessage()
            (presenter.getViewState() as MapOverlayDroversQueueView).showSubdata()
         }
         6 -> {
            val presenter = this.target as MessagesPresenter
            presenter.sortMessages()
         }
         7 -> {
            val eventData = this.target as AppLifecycleObserver
            eventData.dispatch(AppLifecycleState.BACKGROUND)
         }
         8 -> {
            val processOwner = this.target as ProcessLifecycleState
            val registry = processOwner.f
            // ON_PAUSE is checked before ON_STOP, so when b and a are both 0 a single run
            // dispatches pause and then stop; c set here lets the stop branch pass.
            if (processOwner.b == 0) {
               processOwner.c = true
               registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            }

            if (processOwner.a == 0 && processOwner.c) {
               registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
               processOwner.d = true
            }
         }
         9 -> {
            (this.target as ClusterUpdateHandler).sendEmptyMessage(1)
         }
         10 -> {
            val holder = this.target as PendingRunnableHolder
            val pending = holder.pendingRunnable
            // The field is cleared only after run() returns, so a runnable that throws stays
            // pending, and one stored during run() is overwritten with null.
            if (pending != null) {
               pending.run()
               holder.pendingRunnable = null
            }
         }
         11 -> {
            ActivityAction.perform(this.target as ActivityAction)
         }
         12 -> {
            this.saveStringList()
         }
         13 -> {
            val request = this.target as ClientCoroutine
            // After logging the intent action, the result is completed with null.
            Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.intent.getAction() + " finishing.")
            request.resultSource.trySetResult(null)
         }
         14 -> {
            (this.target as io.appmetrica.analytics.impl.e).e.set(true)
         }
         15 -> {
            j2_2.a(this.target as j2_2)
         }
         16 -> {
            // The target array is spread as the call's arguments, so its length and element types
            // must fit that call.
            io.appmetrica.analytics.AppMetrica.reportExternalAdRevenue(*(this.target as Array<Any?>))
         }
         17 -> {
            (this.target as p1_2).e()
         }
         18 -> {
            (this.target as t0_2).o()
         }
         19 -> {
            (this.target as CarouselLayoutManager).v0()
         }
         20 -> {
            ReporterExtensionClientModuleEntryPoint.b(this.target as ClientContext)
         }
         21 -> {
            this.updateSignalState()
         }
         22 -> {
            (this.target as PlaybackToggle).update(false)
         }
         23 -> {
            (this.target as MediaRefresher).refresh()
         }
         24 -> {
            (this.target as PlayerView).invalidate()
         }
         25 -> {
            val scheduler = this.target as RestartScheduler
            val loggerTask = scheduler.loggerTask
            // A restart happens only when a logger task exists and its logger is neither closed
            // nor stopped; pendingJob is cleared in every case.
            if (loggerTask != null) {
               val logger = loggerTask.logger as FileLogger
               if (!logger.closed && !logger.stopped) {
                  loggerTask.restart()
               }
            }

            scheduler.pendingJob = null
         }
         26 -> {
            (this.target as ErrorView5).update()
         }
         27 -> {
            val controller = this.target as PanelController
            val panel: Panel = controller.panel
            // The task goes to the panel's executor instead of running on the current thread.
            panel.executor.execute(PanelTask(panel, 2))
         }
         28 -> {
            (this.target as WebView).zoomOut()
         }
         else -> {
            // Reached by kind 29 and above and by any negative kind.
            val activity: Activity = this.target as AddBankCardActivity
            // The result must be set before finish() for the caller to receive it.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
         }
      }
   }
}
