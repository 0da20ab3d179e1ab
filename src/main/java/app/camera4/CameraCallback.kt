/*
 * Holds two untyped values, first and second, whose meaning depends on which constructor built the
 * instance. The pairs are a capture session with its camera, gradient colors with their stops, a
 * state registry with its LiveData, a provider with a map, an activity with its dialog, or an enum
 * with an encryption mode. Each method casts the fields to the types that one constructor stores:
 * onSuccess needs the camera form and publishState the registry form, and both throw
 * ClassCastException on any other. dismissDialog needs the dialog form but swallows the failure.
 */
package app.camera4

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import androidx.lifecycle.MutableLiveData
import app.dispatch.CameraError
import app.dispatch.CameraPublicState
import app.order.adapter.DispatchClickListener
import cameraimpl.Camera2Impl
import cameraimpl.CameraStates
import camerastate.CameraRegistration
import camerastate.CameraStateRegistry
import camerastate.InternalCameraState
import crypto.EncryptionMode
import futures.CompletionListener
import app.logging.Logger
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import java.util.Collections
import android.hardware.camera2.CameraCaptureSession
import app.component.ComponentProvider

class CameraCallback : CompletionListener<Any?> {
    @JvmField val first: Any?
    @JvmField val second: Any?

    constructor(first: Any?, second: Any?) {
        this.first = first
        this.second = second
    }

    /**
     * The session goes into first and the camera into second, which are the slots onSuccess casts
     * them from.
     */
    constructor(view: Camera2Impl?, publicState: CameraCaptureSession?) {
        this.second = view
        this.first = publicState
    }

    // Parallel lists of gradient colors and their positions
    constructor(width: ArrayList<Int>, height: ArrayList<Float>?) {
        // The size comes only from the colors list. An empty list gives two empty arrays and never
        // reads height; a null height with any color throws NullPointerException, and a shorter
        // height list throws IndexOutOfBoundsException.
        val size = width.size
        val intArray = IntArray(size)
        val floatArray = FloatArray(size)
        for (i in 0 until size) {
            intArray[i] = width[i]
            floatArray[i] = height!![i]
        }
        this.first = intArray
        this.second = floatArray
    }

    constructor(startColor: Int, endColor: Int) {
        this.first = intArrayOf(startColor, endColor)
        this.second = floatArrayOf(0.0f, 1.0f)
    }

    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        this.first = intArrayOf(startColor, centerColor, endColor)
        // Stops at 0, 0.5 and 1 put the center color exactly midway between the end colors.
        this.second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    constructor(outputFile: CameraStateRegistry?) {
        this.first = outputFile
        val states = MutableLiveData<CameraPublicState>()
        this.second = states
        // postValue delivers later on the main thread, so value reads null until then; code 5 is
        // also what publishState gives for internal ordinals 0 and 2.
        states.postValue(CameraPublicState(5, null))
    }

    constructor(provider: ComponentProvider<*>?) {
        this.second = Collections.synchronizedMap(HashMap<Any?, Any?>())
        this.first = provider
    }

    constructor(context: PaidShiftsActivity) {
        this.first = context
        val dialog = Dialog(context, 2132017169)
        this.second = dialog
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.attributes?.windowAnimations = 2132017495
        // requestWindowFeature must run before setContentView, because Android throws once the
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(2131558672)
        val window = dialog.window
        val wlp = window?.attributes
        if (wlp != null) {
            wlp.gravity = Gravity.CENTER
        }
        if (window != null) {
            // Assigning the attributes back is what applies the centered gravity to the window.
            window.attributes = wlp
        }
        val closeButton = dialog.findViewById<View>(2131362843)
        // If the layout has no view with this id, findViewById returns null and no close listener
        // is attached.
        closeButton?.setOnClickListener(DispatchClickListener(this, 10))
    }

    constructor(path: Enum<*>, _encryption: EncryptionMode) {
        this.first = path
        this.second = _encryption
    }

    /** The server key of a request address (an instance built from a key and an encryption mode). */
    val key: Any? get() = first

    /** The encryption mode of a request address. */
    val holder: Any? get() = second


    override fun onSuccess(result: Any?) {
        val camera2Impl = (second as Camera2Impl)
        // The finished session is removed first, so the emptiness check below counts only the
        // sessions still pending.
        camera2Impl.pendingReleases.remove(first as CameraCaptureSession?)

        val stateCode = CameraStates.index(camera2Impl.state)
        // Codes 1 and 4 go straight to the close check. Code 5, or code 6 with at least one open
        // attempt, logs a reopen and then checks. Every other code returns, so code 6 with
        // openAttempts 0 leaves the device open.
        if (stateCode != 1 && stateCode != 4) {
            if (stateCode != 5 && (stateCode != 6 || camera2Impl.openAttempts == 0)) {
                return
            }
            camera2Impl.log("Camera reopen required. Checking if the current camera can be closed safely.", null)
        }
        // The device is closed only after the last pending session is gone, and it is nulled so a
        // later success does not close it again.
        if (camera2Impl.pendingReleases.isEmpty() && camera2Impl.device != null) {
            camera2Impl.log("closing camera", null)
            camera2Impl.device!!.close()
            camera2Impl.device = null
        }
    }

    override fun onFailure(error: Throwable?) {
    }

    fun dismissDialog() {
        // Any exception from the cast or from dismiss is swallowed, and a null second does
        // nothing.
        runCatching {
            (second as Dialog?)?.dismiss()
        }
    }

    fun publishState(internalState: InternalCameraState, error: CameraError?) {
        val publicState = when (internalState.ordinal) {
            0, 2 -> CameraPublicState(5, error)
            1, 4 -> CameraPublicState(4, error)
            3 -> {
                val stateMachine = first as CameraStateRegistry
                // The scan runs under the registry's lock. One registration in CLOSING gives state
                // 2 and none gives 1, and the error is dropped in this case.
                val closing = synchronized(stateMachine.lock) {
                    stateMachine.registrations.values.any { (it as CameraRegistration).state == InternalCameraState.CLOSING }
                }
                CameraPublicState(if (closing) 2 else 1, null)
            }
            5 -> CameraPublicState(2, error)
            6, 7 -> CameraPublicState(3, error)
            else -> throw IllegalStateException("Unknown internal camera state: $internalState")
        }

        Logger.debug("CameraStateMachine", "New public camera state $publicState from $internalState and $error")
        val workingState = second as MutableLiveData<CameraPublicState>
        // A post happens only when CameraPublicState's equals differs from value. value lags
        // behind pending posts, so a state that was posted but not yet delivered can be posted
        // again.
        if (workingState.value != publicState) {
            Logger.debug("CameraStateMachine", "Publishing new public camera state $publicState")
            workingState.postValue(publicState)
        }
    }
}
