/*
 * Holds a role tag and two untyped slots, and reuses them to act as several unrelated callbacks: a
 * review-info failure handler, a capture session adapter, a media codec factory, a class-keyed
 * list cache, a settings-loading task continuation and a camera configure future callback. Each
 * constructor fills primary and secondary with the objects one role needs, and each method casts
 * them back to those types. Calling a method on an instance built for another role therefore fails
 * on a cast. Only onFailure(Throwable), onSuccess and toString branch on kind; the other methods
 * rely on the caller choosing the right instance.
 */
package app.camera3

import androidx.collection.ArrayMap
import app.camera.CameraUtils
import app.camera.CommentBinding
import app.database.DelegatingLoader
import app.dispatch.CameraError
import app.form.ActionDispatcher
import app.logging.Logger2
import app.maps4.ListenerAdapter
import app.crash.settings.AddressViewBinding
import app.util2.PeriodicLaunchers
import com.google.common.util.concurrent.FutureCallback
import camera2.ActivityNewMotivationBinding
import camera2.Camera2Impl
import camera2.CaptureCallbackAdapter
import app.text.StringFormatter
import camera2.SurfaceCloseTask
import app.review.AppReviewFlowParams
import codec.CodecCallbackHandler
import codec.CodecInfo
import codec.ErrorListener
import com.google.common.base.Supplier
import core.CameraStateException
import androidx.camera.core.impl.CaptureConfig
import core.CaptureSessionState
import core.MediaCodecWrapper
import data.reading.AppIdentity
import data.reading.Reading
import java.util.concurrent.Executor
import jobs.SettingsTask
import com.bumptech.glide.util.MultiClassKey
import media2.CaptureOptions
import org.json.JSONObject
import settings.SettingsRequest
import app.io.StreamUtils
import surfaces.SurfaceProvider
import utils.MiscUtils
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Build
import android.os.HandlerThread
import android.os.Trace
import android.util.Log
import android.view.Surface
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileWriter
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderDialog
import kotlinx.coroutines.CancellableContinuation

// One class serves several roles; `kind` selects which behaviour the callbacks use.
open class ComponentHolder : ErrorListener, FutureCallback<Any?>, OnFailureListener,
    SuccessContinuation<Any?, Any?> {
    /**
     * Role tag: 3 selects the camera-configure branches of onFailure(Throwable) and onSuccess, 0
     * makes toString print the url, and the Int constructor stores its argument here.
     */
    @JvmField
    val kind: Int
    /**
     * First role object; its runtime type depends entirely on which constructor built the
     * instance.
     */
    @JvmField
    val primary: Any?
    @JvmField
    val secondary: Any?

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    // The flag only selects this overload; the two objects are stored in reverse order.
    constructor(kind: Int, secondary: Any?, primary: Any?, swap: Boolean) {
        // ComponentHolder(k, a, b, true) therefore puts a in secondary and b in primary, the
        // opposite of ComponentHolder(k, a, b).
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    constructor(binding: CommentBinding) {
        // With kind 0, toString prints the url stored in primary as Request{url=...}.
        kind = 0
        // The binding's config must be a CaptureConfig or this cast throws; it is wrapped in a
        // DelegatingLoader kept in secondary.
        val wrapper = binding.config as CaptureConfig
        primary = binding.url
        secondary = DelegatingLoader(wrapper)
    }

    constructor(context: CloseOrderDialog, orders: List<*>, callback: ActionDispatcher) {
        // No branch here tests kind 9, so calling onFailure(Throwable) on such an instance throws
        // IllegalStateException.
        kind = 9
        primary = orders
        secondary = callback
    }

    constructor(size: Int) {
        // Kind 6 builds the cache used by putCachedList. Any other value gets two AtomicLong
        // counters that start at zero.
        kind = size
        when (size) {
            6 -> {
                primary = AtomicReference<Any?>()
                // Starts with zero capacity, so the first put grows the map.
                secondary = ArrayMap<MultiClassKey, List<*>>(0)
            }

            else -> {
                primary = AtomicLong()
                secondary = AtomicLong()
            }
        }
    }

    constructor(primary: CameraCaptureSession, secondary: CaptureOptions) {
        // Kind 5 pairs a capture session with its options for captureBurst2 and
        // setRepeatingRequest2.
        kind = 5
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Logs the getReviewInfo failure through the Logger2 of the AppReviewFlowParams in primary. It
     * then hands the continuation in secondary and false to PeriodicLaunchers.resume. This
     * overload ignores kind.
     */
    override fun onFailure(it: Exception) {
        ((primary as AppReviewFlowParams).logger as Logger2).log(
            "AppReview", StringFormatter.concat(
                "getReviewInfo error ", it.message
            )
        )
        PeriodicLaunchers.resume(
            secondary as CancellableContinuation<Boolean>?,
            false
        )
    }

    fun captureBurst2(
        requests: ArrayList<*>,
        executor: Executor,
        listener: CameraCaptureSession.CaptureCallback?
    ): Int {
        // Wraps executor and listener in a CaptureCallbackAdapter. The burst is then submitted on
        // the session in primary, using the handler from the CaptureOptions in secondary, and the
        // session's sequence id is returned.
        val wrapper = CaptureCallbackAdapter(executor, listener)
        val captureOptions = secondary as CaptureOptions
        // The list cast is unchecked, so elements that are not CaptureRequest are only found when
        // the session reads them.
        return (primary as CameraCaptureSession)
            .captureBurst(requests as MutableList<CaptureRequest?>, wrapper, captureOptions.handler)
    }

    /**
     * Creates the codec by name and builds a wrapper using two HandlerThreads taken from the
     * Suppliers in primary and secondary. It then configures the wrapper and returns it.
     */
    override fun createCodec(extra: ActivityNewMotivationBinding): MediaCodecWrapper {
        val name = (extra.codecInfo as CodecInfo).name

        var mediaCodec: MediaCodec? = null
        var wrapper: MediaCodecWrapper? = null

        try {
            Trace.beginSection("createCodec:$name")
            mediaCodec = MediaCodec.createByCodecName(name)

            // The secondary supplier's thread drives the callback handler, while the primary
            // supplier's thread goes to the wrapper itself.
            val handler = (secondary as Supplier<*>).get() as HandlerThread
            val callbackHandler =
                CodecCallbackHandler(mediaCodec, handler)

            wrapper = MediaCodecWrapper(
                mediaCodec, (primary as Supplier<*>).get() as HandlerThread,
                callbackHandler, (extra.surfaceProvider as SurfaceProvider?)
            )
            Trace.endSection()

            val surface = extra.surface as Surface?

            var flags = 0
            // A nonzero flag is used only when no output surface is given, the codec reports
            // detached-surface support and the device runs API 35 or later. In all other cases
            // configure gets 0.
            if ((surface == null) && (extra.codecInfo as CodecInfo).detachedSurfaceSupported
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            ) {
                flags = 8
            }

            MediaCodecWrapper.configure(
                wrapper, extra.format as MediaFormat?, surface,
                extra.crypto as MediaCrypto?, flags
            )

            return wrapper
        } catch (e: Exception) {
            // A failure before the wrapper exists releases only the raw codec; after that, the
            // wrapper's release is used. The exception is rethrown either way.
            if (wrapper == null) {
                mediaCodec?.release()
            } else {
                wrapper.release()
            }

            throw e
        }
    }

    /**
     * Needs the kind-6 instance. Locking the ArrayMap serialises concurrent puts, since ArrayMap
     * has no locking of its own. A second put with the same three classes replaces the earlier
     * list.
     */
    fun putCachedList(first: Class<*>, second: Class<*>, third: Class<*>, values: List<*>) {
        synchronized(secondary as ArrayMap<MultiClassKey, List<*>>) {
            secondary.put(MultiClassKey(first, second, third), values)
        }
    }

    fun setRepeatingRequest2(
        request: CaptureRequest?,
        executor: Executor,
        listener: CameraCaptureSession.CaptureCallback?
    ): Int {
        val wrapper = CaptureCallbackAdapter(executor, listener)
        val captureOptions = secondary as CaptureOptions

        // request!! throws NullPointerException for a null request before the session is touched.
        return (primary as CameraCaptureSession)
            .setRepeatingRequest(request!!, wrapper, captureOptions.handler)
    }

    /**
     * Submits a SettingsTask to the request's executor and blocks on get() until it returns the
     * settings JSON. When that JSON is null, nothing is cached, stored or published, and a
     * completed null task is still returned.
     */
    override fun then(param: Any?): Task<Any?> {
        val accessor = secondary as AddressViewBinding
        val settings =
            (primary as SettingsRequest).worker.executorService.submit(
                SettingsTask(
                    this, 8
                )
            ).get() as JSONObject?
        if (settings != null) {
            val adapter = accessor.settingsParser as ListenerAdapter
            // The parsed Reading is the value that is cached in memory and delivered to the
            // pending task below.
            val adapter2 = adapter.parseSettings(settings) as Reading

            // Write the settings together with their expiry time to the cache file.
            val cache = accessor.cacheStore as ListenerAdapter
            // The expiry comes from the parsed Reading, not from the raw JSON.
            val expiresAt = adapter2.timestampMillis
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
            }
            var writer: FileWriter? = null
            try {
                // put mutates the same JSONObject, so the logJson output below also shows
                // expires_at.
                settings.put("expires_at", expiresAt)
                writer = FileWriter(cache.delegate as File)
                writer.write(settings.toString())
                writer.flush()
            } catch (e: Exception) {
                // A failed cache write is only logged. The preferences update and the task
                // completion still run.
                Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
            } finally {
                StreamUtils.closeQuietly(writer, "Failed to close settings writer.")
            }
            AddressViewBinding.logJson(
                settings,
                "Loaded settings: "
            )
            val instanceId = (accessor.identity as AppIdentity).instanceIdentifier

            // Mode 0 is Context.MODE_PRIVATE.
            val sharedPrefs = (accessor.context as Context)
                .getSharedPreferences(
                    "com.google.firebase.crashlytics", 0
                )
            val editor = sharedPrefs.edit()
            editor.putString("existing_instance_identifier", instanceId)
            // apply writes in the background, so a read right after this sees the new value in
            // memory before it reaches disk.
            editor.apply()

            (accessor.currentSettings as AtomicReference<Any?>).set(adapter2)
            // The !! throws if no TaskCompletionSource is pending. trySetResult leaves an already
            // completed task unchanged instead of throwing.
            val pending = accessor.settingsTaskSource as AtomicReference<*>
            ((pending.get() as TaskCompletionSource<Any?>?)!!).trySetResult(adapter2)
        }
        return Tasks.forResult(null)
    }

    /**
     * For kind 3 it handles three failure cases for a camera configure future. Any other kind
     * treats the failure as impossible and throws IllegalStateException wrapping the cause.
     */
    override fun onFailure(exception: Throwable) {
        if (kind == 3) {
            if (exception is CameraStateException) {
                val camera = secondary as Camera2Impl
                val identifier = exception.identifier
                // Finds the first session state whose surfaces include the identifier carried by
                // the exception.
                var match: CaptureSessionState? = null
                val states = camera.sessions.all() as Collection<CaptureSessionState>
                for (state in states) {
                    if (state.surfaces().contains(identifier)) {
                        match = state
                        break
                    }
                }
                // With no owning session, or no close listener on it, the failure is dropped
                // silently.
                if (match == null) {
                    return
                } else {
                    val owner = secondary as Camera2Impl
                    val executor = CameraUtils.executor()
                    val listener = match.closeListener
                    if (listener == null) {
                        return
                    } else {
                        owner.debugLog("Posting surface closed", Throwable())
                        // Posts a SurfaceCloseTask with the listener and the matched state to the
                        // CameraUtils executor; executor!! throws if that is null.
                        executor!!.execute(
                            SurfaceCloseTask(
                                0, listener, match
                            )
                        )
                        return
                    }
                }
            } else if (exception is CancellationException) {
                (secondary as Camera2Impl).debugLog(
                    "Unable to configure camera cancelled",
                    null
                )
            } else {
                // The error update with a CameraError(4, exception) happens only in state 9, but
                // the log and the session check below run for every other failure.
                if ((secondary as Camera2Impl).state == 9) {
                    (secondary as Camera2Impl).updateState(
                        9,
                        CameraError(4, exception), true
                    )
                }
                MiscUtils.logError(
                    "Camera2CameraImpl",
                    "Unable to configure camera " + (secondary as Camera2Impl),
                    exception
                )
                val camera = secondary as Camera2Impl
                // Identity check: the session is reset only if the failed session in primary is
                // still the camera's current one, so a newer session is left alone.
                if (camera.captureSession === primary) {
                    camera.resetCaptureSession()
                }
            }
            return
        } else {
            throw IllegalStateException(
                "Future should never fail. Did it get completed by GC?",
                exception
            )
        }
    }

    override fun onSuccess(source: Any?) {
        if (kind == 3) {
            val camera = secondary as Camera2Impl
            // Moves state 9 to 10 only when the session status code is 2; otherwise nothing
            // changes.
            if (camera.sessionStatus.code == 2) {
                val session = camera.state
                if (session == 9) camera.setState(10)
            }
        } else {
            (primary as Surface).release()
            (secondary as SurfaceTexture).release()
        }
    }

    override fun toString(): String {
        if (kind == 0) {
            return "Request{url=" + primary + "}"
        }

        return super.toString()
    }
}
