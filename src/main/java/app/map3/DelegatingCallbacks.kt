/*
 * Serves as one adapter for many unrelated callback interfaces. Each method casts the single
 * shared delegate to the type its caller supplied, so an instance works only through the
 * interfaces that match its delegate, and any other method throws on its cast. The delegates used
 * here include a map projection for screen and coordinate conversion, the DgisInitializer that
 * receives SDK log messages, a counter, several holder objects, a crash-reporting core and a
 * capture session state. l() swaps the delegate at runtime, and m() hands it off once.
 */
package app.map3

import android.graphics.Point
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.ViewGroup
import app.geo2.GeoPointConverter
import app.geo2.LatLngPoint
import app.maps.ScreenProjection
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.common.io.BaseEncoding
import n.D_2
import n.l_2
import n.w_2
import app.ui2.C0_2
import app.ui2.X_2
import org.json.JSONException
import org.json.JSONObject
import ru.alneria.sdk.map.Projection
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.platform.LogMessage
import ru.alneria.sdk.platform.LogSink
import java.io.InputStream
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicLong
import v.b0_2
import v.u_2
import com.google.common.util.concurrent.FutureCallback
import sa.SeekBarValueListener

open class DelegatingCallbacks(var delegate: Any?) :
    LogSink,
    C0_2,
    n7.w0_2,
    SeekBarValueListener,
    widgets.OnWeekChangedListener,
    w_2,
    X_2,
    o.n_2,
    ScreenProjection,
    p5.b_2,
    q5.a_2,
    oa.m_2,
    SuccessContinuation<Any?, Any?>,
    u4.f_2,
    FutureCallback<Void?> {

    /**
     * Stores the group's overlay as the delegate.
     */
    constructor(group: ViewGroup) : this(group.overlay)

    /**
     * Key 7 starts with an AtomicLong counter, which a() uses; every other key starts with an
     * empty HashMap.
     */
    constructor(key: Int) : this(
        when (key) {
            7 -> AtomicLong()
            else -> HashMap<Any?, Any?>()
        }
    )

    constructor() : this(null)

    /**
     * Adds one to the counter, so it needs the key-7 constructor or some other AtomicLong
     * delegate.
     */
    override fun a() {
        (delegate as AtomicLong).getAndAdd(1L)
    }

    override fun b(action: Int) { }

    override fun c(owner: l_2, isCollapsed: Boolean) {
        if (owner is D_2) {
            owner.z.k().c(false)
        }
        (delegate as o.k_2).e?.c(owner, isCollapsed)
    }

    override fun d(owner: l_2, menuItem: MenuItem) {
        (delegate as n.f_2).f.removeCallbacksAndMessages(owner)
    }

    /**
     * Returns false with no change when the monitor is the holder's own c. Otherwise the monitor
     * must be a D_2: its value is recorded in y and the holder's listener decides, and the answer
     * is false when no listener is set.
     */
    override fun e(monitor: l_2): Boolean {
        val holder = delegate as o.k_2
        if (monitor === holder.c) return false
        holder.y = (monitor as D_2).A.a
        val sectionListener = holder.e
        return sectionListener?.e(monitor) ?: false
    }

    override fun f(bundle: Bundle?, event: String?) {
        val breadcrumbHandler = delegate as r5.o_2?
        if (breadcrumbHandler != null) {
            try {
                // The breadcrumb text is a fixed prefix followed by the event's JSON, for example
                // the prefix then {"name":"open","parameters":{}} for an event named open with an
                // empty bundle.
                val serialized = "\$A\$:" + eventToJson(bundle, event)
                val core = breadcrumbHandler.a
                // The time passed on is wall-clock milliseconds since core.a.
                val elapsed = System.currentTimeMillis() - core.a
                (core.o as s5.e_2).a.a(r5.p_2(core, elapsed, serialized, 0))
            } catch (e: JSONException) {
                // When serialization throws a JSONException, the event is dropped and only a
                // warning is logged.
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    /**
     * Null settings only log a warning. In both branches the returned task is already complete
     * with null, so continuations chained on it do not wait.
     */
    override fun then(settings: Any?): Task<Any?> {
        val appSettings = settings as z5.a_2?
        val holder = delegate as Y2.s_2?
        return if (appSettings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            Tasks.forResult(null)
        } else {
            val bg1 = holder!!.c as r5.l_2
            val bg2 = holder.c as r5.l_2
            r5.l_2.a(bg1)
            bg2.m.Y(null, bg2.e.a)
            bg2.q.d(null)
            Tasks.forResult(null)
        }
    }

    /**
     * The conversion goes through the SDK Projection delegate; a null map result stays null
     * instead of being converted.
     */
    override fun fromScreenLocation2(point: Point): LatLngPoint? {
        val geo = (delegate as Projection).screenToMap(ScreenPoint(point.x.toFloat(), point.y.toFloat()))
        return geo?.let { GeoPointConverter.fromGeoPoint(it) }
    }

    /**
     * The reverse conversion truncates float screen coordinates toward zero, so (10.9, -3.7)
     * becomes (10, -3).
     */
    override fun toScreenLocation2(point: LatLngPoint): Point? {
        val screen = (delegate as Projection).mapToScreen(GeoPointConverter.toGeoPoint(point))
        return screen?.let { Point(it.x.toInt(), it.y.toInt()) }
    }

    override fun j(direction: Int) { }

    override fun k(state: Int, destination: Float) { }

    /**
     * Replaces whatever delegate was held, so after registration only methods that expect r5.o_2,
     * such as f(), work on this instance.
     */
    override fun l(delegate: r5.o_2) {
        this.delegate = delegate
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    /**
     * Hands the held stream over once: the delegate is cleared, so a second call returns null.
     */
    fun m(): InputStream? {
        val holder = delegate as InputStream?
        this.delegate = null
        return holder
    }

    fun n(binding: B8.e_2, thread: Thread, error: Throwable) {
        val holder = delegate as r5.l_2
        // Locking on the core runs the handling of uncaught exceptions from different threads one
        // at a time.
        synchronized(holder) {
            val message = "Handling uncaught exception \"" + error + "\" from thread " + thread.name
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            val timestamp = System.currentTimeMillis()
            // The work is submitted with the time, error and thread, and the resulting task is
            // passed to r5.x_2.a. A TimeoutException logs a settings timeout, any other exception
            // logs a general error, and neither is rethrown.
            val task = holder.e.a.b(r5.j_2(holder, timestamp, error, thread, binding))
            try {
                r5.x_2.a(task)
            } catch (e: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    override fun o(current: l_2, target: n.n_2) {
        val pagerAdapter = delegate as n.f_2
        // Clears every pending callback on the handler before the next one is scheduled.
        pagerAdapter.f.removeCallbacksAndMessages(null)
        val items = pagerAdapter.h
        // Finds the item whose b is current and takes the index after it, so current at index 2
        // gives 3. When current is absent nothing is scheduled, although the callbacks were
        // already cleared.
        var targetIndex = -1
        var i = 0
        while (i < items.size) {
            if (current === (items[i] as n.e_2).b) {
                targetIndex = i + 1
                break
            }
            i++
        }
        if (targetIndex == -1) return
        // When current is the last item, null is passed on as the next item.
        val nextInfo = if (targetIndex < pagerAdapter.h.size) pagerAdapter.h[targetIndex] as n.e_2 else null
        val delay = 200L
        val handler = pagerAdapter.f
        // Posting with current as the token lets d() remove this callback by owner later; it runs
        // 200 ms from now on the uptime clock.
        handler.postAtTime(
            n.d_2(0, this, nextInfo, target, current),
            current,
            SystemClock.uptimeMillis() + delay
        )
    }

    override fun onFailure(error: Throwable) {
        val state = delegate as b0_2
        // state.d.u() always runs under the lock. state.d() runs only when u_2.l gives 3, 5 or 6
        // and the failure is not a CancellationException.
        synchronized(state.a) {
            state.d.u()
            val camera = u_2.l(state.i)
            if ((camera == 3 || camera == 5 || camera == 6) && error !is CancellationException) {
                j1.c_2.C("CaptureSession", "Opening session with fail " + u_2.n(state.i), error)
                state.d()
            }
        }
    }

    override fun onSuccess(result: Void?) { }

    fun q(errorParam: m7.b0_2, data: ByteArray?) {
        v7.b_2.c()
        v7.b_2.a.use {
            // The path is a slash followed by j.d. With data, q is set and the bytes are appended
            // as standard Base64, so the bytes 1, 2, 3 give ?AQID.
            var url = "/" + ((delegate as o7.j_2).j.d as String)
            if (data != null) {
                (delegate as o7.j_2).q = true
                url = url + "?" + BaseEncoding.base64().encode(data)
            }
            // The send happens while holding the lock on n.w, inside the use block, which closes
            // v7.b_2.a afterwards.
            synchronized((delegate as o7.j_2).n.w) {
                o7.i.k((delegate as o7.j_2).n, errorParam, url)
            }
        }
    }

    override fun write(message: LogMessage) {
        // Needs the DgisInitializer delegate that its initialize() supplies. The log level's enum
        // name becomes the level string, and each message goes to that initializer's listener.
        val listener = (delegate as DgisInitializer).logListener
        val level = message.level.name
        val file = message.file
        val line = message.line
        val text = message.text
        listener.invoke(DgisLogMessage(line, level, file, text))
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun eventToJson(bundle: Bundle?, eventName: String?): String {
            // Builds {"name": eventName, "parameters": {...}}. A null eventName leaves out the
            // name key, because JSONObject.put removes a key whose value is null.
            val root = JSONObject()
            val params = JSONObject()
            // The bundle must be non-null; each key is copied with the value the bundle returns
            // for it.
            for (key in bundle!!.keySet()) {
                params.put(key, bundle.get(key))
            }
            root.put("name", eventName)
            root.put("parameters", params)
            return root.toString()
        }
    }
}
