/*
 * Adapts one untyped delegate to several unrelated roles: map projection, Crashlytics settings
 * reading and parsing, Google Play services Task listeners, a time-picker dialog, and camera quirk
 * and stream-size queries. Each constructor stores a different kind of object as the delegate, and
 * each method casts it back to the type it needs. An instance therefore supports only the methods
 * that match how it was built, and any other call fails its cast. No other state is kept.
 */
package app.maps4

import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.DynamicRangeProfiles
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Build
import android.util.Log
import android.util.Size
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk
import app.camera.CameraUtils
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.core.Logger
import androidx.camera.core.impl.Quirks
import app.crash.storage.ActivityFindAddressBinding
import app.di.AppModule
import app.dialogs.GruzDopTimeDialog
import app.dispatch.AndroidCompatUtils
import androidx.camera.camera2.internal.compat.params.DynamicRangesCompat
import app.geo2.LatLngPoint
import app.io.StreamUtils
import app.logging.Logger2
import app.maps.ScreenProjection
import app.maps.util.AppHelpers
import app.maps.util.DefaultCodecCallbacks
import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks
import app.review.AppReviewFlowParams
import app.settings.ActivityHelper
import app.text.StringFormatter
import app.ui.picker.OnSelectionChangedListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import data.reading.Reading
import data.reading.ReadingParser
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CountDownLatch
import org.json.JSONException
import org.json.JSONObject

/**
 * The delegate may be null, because the quirk constructors can pass null; only
 * shouldUseFlashModeTorch accepts that.
 */
open class ListenerAdapter(val delegate: Any?) : ScreenProjection,
    OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener,
    OnCompleteListener<Any?>, OnSelectionChangedListener {

    /**
     * Used by fromScreenLocation2 and toScreenLocation2, which cast the delegate back to
     * GoogleMap.
     */
    constructor(googleMap: GoogleMap) : this(googleMap as Any)

    /**
     * Points at the Crashlytics settings file inside the binding's files directory;
     * readCachedSettings reads it.
     */
    constructor(binding: ActivityFindAddressBinding) :
        this(File(binding.filesDir as File, "com.crashlytics.settings.json"))

    /**
     * Keeps the torch quirk taken from the given Quirks, which may be null, for
     * shouldUseFlashModeTorch.
     */
    constructor(captureConfig: Quirks) :
        this(captureConfig.get(TorchFlashRequiredFor3aUpdateQuirk::class.java) as TorchFlashRequiredFor3aUpdateQuirk?)

    /**
     * Kind 5 makes a latch with a count of one for the task listener methods. Kinds 7 to 9 store a
     * device quirk that may be null, and every other value stores an AppModule.
     */
    constructor(kind: Int) : this(
        when (kind) {
            5 -> CountDownLatch(1)
            7 -> DeviceQuirks.get(SmallDisplaySizeQuirk::class.java) as SmallDisplaySizeQuirk?
            8 -> DeviceQuirks.get(ExtraSupportedSurfaceCombinationsQuirk::class.java) as ExtraSupportedSurfaceCombinationsQuirk?
            9 -> DeviceQuirks.get(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk?
            else -> AppModule(27)
        }
    )

    /**
     * Converts through the map's projection fetched at call time, so the result follows the
     * camera's current position and zoom.
     */
    override fun fromScreenLocation2(point: Point): LatLngPoint {
        val latLng: LatLng = (delegate as GoogleMap).getProjection().fromScreenLocation(point)
        return CameraUtils.toPoint(latLng)
    }

    override fun toScreenLocation2(location: LatLngPoint): Point {
        val latLng: LatLng = CameraUtils.toLatLng(location)
        return (delegate as GoogleMap).getProjection().toScreenLocation(latLng)
    }

    /**
     * Version 3 uses ActivityHelper, and any other version logs an error and falls back to
     * DefaultCodecCallbacks. A missing or non-integer settings_version makes getInt throw
     * JSONException.
     */
    @Throws(JSONException::class)
    fun parseSettings(json:JSONObject):Reading{
        val schemaVersion = json.getInt("settings_version")
        val parser: ReadingParser = if (schemaVersion != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + schemaVersion + ". Using default settings values.", null)
            DefaultCodecCallbacks()
        } else {
            ActivityHelper()
        }
        return parser.parse(delegate as AppHelpers, json)
    }

    /**
     * Returns null instead of throwing. A missing file gives null, and any exception while
     * opening, reading or parsing is logged and also gives null. The finally block runs on every
     * path, so an opened stream is closed even when parsing fails.
     */
    fun readCachedSettings(): JSONObject? {
        if(Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var fis:FileInputStream? = null
        return try {
            val settingsFile: File = delegate as File
            if (settingsFile.exists()) {
                fis = FileInputStream(settingsFile)
                JSONObject(StreamUtils.readStream(fis))
            } else {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                null
            }
        } catch (e:Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
            null
        }finally {
            StreamUtils.closeQuietly(fis, "Error while closing settings cache file.")
        }
    }

    /**
     * Success, failure and cancellation each count the latch down, so a thread waiting on it
     * resumes however the task ends. With a count of one, later calls change nothing.
     */
    override fun onSuccess(result: Any?) {
        (delegate as CountDownLatch).countDown()
    }

    override fun onFailure(e:Exception) {
        (delegate as CountDownLatch).countDown()
    }

    override fun onCanceled() {
        (delegate as CountDownLatch).countDown()
    }

    /**
     * Logs the launch outcome through the Logger2 held by the AppReviewFlowParams delegate. On
     * failure, the task's exception message is appended.
     */
    override fun onComplete(result2: Task<Any?>) {
        val logger = (delegate as AppReviewFlowParams).logger as Logger2
        if (result2.isSuccessful) {
            logger.log("AppReview", "launchReview ok")
            return
        }
        val error = result2.exception
        logger.log("AppReview", StringFormatter.concat("launchReview error ", error?.message))
    }

    /**
     * Returns early without updating timerSeconds when editing is disabled in settings, and a
     * missing wheel counts as index 0. When the minutes wheel sits at the dialog's minutes value,
     * a seconds choice above the dialog's seconds is pulled back to it.
     */
    override fun onSelectionChanged() {
        val gruzDopTimeDialog = delegate as GruzDopTimeDialog
        val pm = gruzDopTimeDialog.wheelMinutes
        val ps = gruzDopTimeDialog.wheelSeconds
        if(gruzDopTimeDialog.pultSettings.settingsOrDefault.gruzDisableEditDopHours) return
        val pic = pm?.getSelectedIndex() ?: 0
        if ((pic == gruzDopTimeDialog.minutes) && ((ps?.getSelectedIndex() ?: 0) > gruzDopTimeDialog.seconds)) {
            ps?.selectItem(gruzDopTimeDialog.seconds, false)
        }
        // The total is in seconds: minute index 2 and second index 15 give 2*60+15 = 135.
        gruzDopTimeDialog.timerSeconds = ((pm?.getSelectedIndex() ?: 0) * 60) + (ps?.getSelectedIndex() ?: 0)
    }

    /**
     * An absent quirk means torch mode is not required, so the result is false. The decision is
     * logged either way.
     */
    fun shouldUseFlashModeTorch():Boolean {
        val torchQuirk = delegate as TorchFlashRequiredFor3aUpdateQuirk?
        val torchFlashRequired:Boolean = if (torchQuirk != null) {
            torchQuirk.isFlashModeTorchRequired
        } else {
            false
        }
        Logger.d("UseFlashModeTorchFor3aUpdate", "shouldUseFlashModeTorch: $torchFlashRequired")
        return torchFlashRequired
    }

    /**
     * ImageFormat.PRIVATE is looked up by the SurfaceTexture class, and every other format by its
     * integer code.
     */
    fun getOutputSizes(layerimpl: Int): Array<Size>? {
        val configurationMap = delegate as StreamConfigurationMap
        if(layerimpl == ImageFormat.PRIVATE) {
            return configurationMap.getOutputSizes(SurfaceTexture::class.java)
        }
        return configurationMap.getOutputSizes(layerimpl)
    }

    companion object {
        /**
         * Builds an adapter whose delegate is the DynamicRangesCompat made from the
         * characteristics.
         */
        @JvmStatic
        fun fromCameraCharacteristics(cameraCharacteristics: CameraCharacteristicsCompat): ListenerAdapter {
            // Profiles are wrapped only on API 33 and above when the characteristics report them.
            // Every other case gets the default ranges.
            return ListenerAdapter(DynamicRangesCompat.fromCameraCharacteristics(cameraCharacteristics))
        }
    }
}
