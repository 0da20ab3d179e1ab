/*
 * Implements many callback interfaces in one class, where the Int passed at construction selects
 * what some methods do and the other methods ignore it. Along its paths, it dispatches
 * notifications to listener methods, encodes session events as UTF-8 JSON bytes, reads transport
 * contexts from SQLite and backs a camera surface request with a texture-backed Surface. It also
 * logs an installation ID, gets components from FirebaseApp and looks up media3 extractor
 * constructors by reflection. The only state is the immutable kind, so calls need no set order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch

import android.database.sqlite.SQLiteDatabase
import android.graphics.SurfaceTexture
import android.util.Base64
import android.util.Log
import android.view.Surface
import android.view.View
import app.arch.ValueFunction
import app.callbacks.SurfaceCleanup
import app.camera.CameraUtils
import androidx.media3.extractor.Extractor
import app.encoding.PayloadTransformer
import app.input.TouchFilter
import app.input.ViewCheck
import app.loader.ConstructorSource
import app.nav.ActivityBinding2
import app.notify.ListenerNotification
import app.notify.NotificationSource
import app.notify.NotifiedListener
import app.preview.SurfaceRequestHandler
import com.google.android.datatransport.runtime.util.PriorityMapping
import app.dispatch4.ComponentFactory as InstanceFactory
import app.results.ErrorCallback
import com.google.firebase.sessions.SessionEvent
import com.google.firebase.sessions.SessionEvents
import app.startup.AndroidUtils
import com.google.android.datatransport.runtime.TransportContext
import androidx.camera.core.SurfaceRequest
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.datatransport.TransportFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.sessions.FirebaseSessions
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

/** Merged callbacks; [kind] selects what each callback does. */
class SwitchDispatcher(@JvmField val kind: Int) : ValueFunction, PayloadTransformer, ViewCheck,
    SurfaceRequestHandler, ListenerNotification, QueryFunction, ConstructorSource, TouchFilter,
    OnSuccessListener<Any?>, ErrorCallback, InstanceFactory {

    /**
     * The owner argument is not stored, so only kind affects behaviour.
     */
    constructor(owner: Any?, kind: Int) : this(kind)

    /**
     * Kinds 17 to 20 each map to one listener method; every other kind, including 0, calls
     * onResumed.
     */
    override fun handle(listener: NotifiedListener, source: NotificationSource, flag: Boolean) {
        when (kind) {
            20 -> listener.onPaused()
            19 -> listener.onCancelled(source)
            18 -> listener.onEnded(source)
            17 -> listener.onStarted(source)
            else -> listener.onResumed()
        }
    }

    override fun canHandle(buttonCode: Int, xPx: Int, yPx: Int, xDp: Int, yDp: Int): Boolean = false

    /**
     * Kind 4 encodes a SessionEvent, and kind 0 takes a list. Every other kind treats the input as
     * an open SQLiteDatabase, so passing anything else throws ClassCastException.
     */
    override fun apply(input: Any?): Any? = when (kind) {
        4 -> {
            val event = input as SessionEvent
            val json = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
            Log.d("EventGDTLogger", "Session Event Type: SESSION_START")
            json.toByteArray(Charsets.UTF_8)
        }
        0 -> {
            val runtimes = input as List<*>
            DispatchDefaults.instance
            null
        }
        else -> {
            val db = input as SQLiteDatabase
            // The join with events plus distinct returns each transport context that has at least
            // one event row just once.
            val cursor = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf<String>())
            val result = ArrayList<Any?>()
            try {
                while (cursor.moveToNext()) {
                    val builder = TransportContext.builder()
                    builder.setBackendName(cursor.getString(1))
                    // The stored integer is turned back into a Priority through PriorityMapping.
                    builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)))
                    // A null extras column stays null, and anything else is Base64-decoded with
                    // default flags.
                    builder.setExtras(cursor.getString(3)?.let { Base64.decode(it, 0) })
                    result += builder.build()
                }
            } finally {
                // Closing in finally releases the cursor even when a decode or mapping step throws
                // partway through the rows.
                cursor.close()
            }
            result
        }
    }

    override fun onError(error: Exception) {}

    override fun provideSurface(request: SurfaceRequest) {
        // The texture gets a buffer size equal to the requested resolution, so the camera writes
        // frames at that size.
        val tex = SurfaceTexture(0)
        tex.setDefaultBufferSize(request.resolution.width, request.resolution.height)
        // Detaching releases the texture from any GL context on this thread, so a consumer can
        // attach it to its own context later.
        tex.detachFromGLContext()
        val surf = Surface(tex)
        // The !! throws if CameraUtils has no instance. The cleanup callback receives both the
        // Surface and the texture.
        request.provideSurface(surf, CameraUtils.getInstance2()!!, SurfaceCleanup(0, surf, tex))
    }

    override fun onSuccess(installationIdResult: Any?) {
        // The task result must be a String here, or the cast throws.
        val installationId = installationIdResult as String
        AndroidUtils.logInfo("Starting InAppMessaging runtime with Installation ID $installationId")
    }

    override fun checkViewPosition(content: View) {
        when (kind) {
            12 -> content.x
            else -> content.x
        }
    }

    /**
     * Kinds 1 to 3 get the transport factory that the datatransport library registers; every other
     * kind gets the sessions library's entry point.
     */
    override fun create(container: ActivityBinding2): Any? {
        return when (kind) {
            1, 2, 3 -> FirebaseApp.getInstance().get(TransportFactory::class.java)
            else -> FirebaseSessions.instance
        }
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Kind 14 returns the FLAC extractor's int-flags constructor only when
     * FlacLibrary.isAvailable() reports true, and returns null otherwise. Every other kind returns
     * MidiExtractor's no-argument constructor. A missing class surfaces as the declared
     * ClassNotFoundException.
     */
    fun findExtractorConstructor(): Constructor<out Extractor>? {
        return when (kind) {
            14 -> {
                val clazz = Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                // The method is static, so it is invoked with a null receiver, and the boxed
                // result is compared with true.
                val isAvailable = clazz.getMethod("isAvailable").invoke(null)
                if (isAvailable == true) {
                    val extractorClass = Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                    extractorClass.asSubclass(Extractor::class.java).getConstructor(Int::class.javaPrimitiveType)
                } else null
            }
            else -> {
                val midiExtractorClass = Class.forName("androidx.media3.decoder.midi.MidiExtractor")
                midiExtractorClass.asSubclass(Extractor::class.java).getConstructor()
            }
        }
    }
}
