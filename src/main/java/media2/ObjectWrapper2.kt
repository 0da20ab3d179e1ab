package media2

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.os.Handler
import androidx.camera.camera2.internal.compat.CameraCaptureSessionCompat
import androidx.camera.camera2.internal.compat.CameraDeviceCompat
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk
import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.core.impl.Quirks
import androidx.fragment.app.Fragment
import app.dialogs.GruzDopTimeDialog
import app.maps.util.DefaultCodecCallbacks
import app.notification.VisibilityListener
import app.ui.picker.OnSelectionChangedListener
import app.wheel.WheelMinutesListener
import screen.ScreenCallbacks
import java.util.Objects

/**
 * Which type target holds depends on the constructor used. Each method casts target to the type it
 * expects, so calling one on a mismatched instance throws ClassCastException.
 */
class ObjectWrapper2 : VisibilityListener, OnSelectionChangedListener {
    val target: Any?

    constructor(fragment: Fragment) {
        this.target = fragment
    }

    constructor(implementationClass: Quirks, i: Int) {
        // Any value other than 6 stores the quirk's target AE FPS range, or null when there is no quirk.
        target = if (i == 6) {
            implementationClass.get(CaptureSessionOnClosedNotCalledQuirk::class.java)
        } else {
            val quirk = implementationClass.get(AeFpsRangeLegacyQuirk::class.java)
            quirk?.targetAeFpsRange
        }
    }

    constructor(session: CameraCaptureSession?, handler: Handler?) {
        // On API 28 and above the handler is not passed on. Older levels wrap it.
        target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CameraCaptureSessionCompat.toCameraCaptureSessionCompat(session!!)
        } else {
            CameraCaptureSessionCompat.toCameraCaptureSessionCompat(session!!, handler!!)
        }
    }

    constructor(device: CameraDevice?, handler: Handler?) {
        val sdkInt = Build.VERSION.SDK_INT
        // The library picks the implementation for the API level; on API 28 and above the handler
        // is not passed on.
        target = if (sdkInt >= 28) {
            CameraDeviceCompat.toCameraDeviceCompat(device!!)
        } else {
            CameraDeviceCompat.toCameraDeviceCompat(device!!, handler!!)
        }
    }

    constructor(i: Int) {
        target = if (i == 7) {
            DeviceQuirks.get(ExtraCroppingQuirk::class.java)
        } else {
            DefaultCodecCallbacks()
        }
    }

    /**
     * Only direct children that implement ShowHideFragment are toggled. The target itself must
     * implement it.
     */
    fun updateChildFragments(hidden: Boolean) {
        val fragment = target as Fragment?
        if (!hidden) {
            (fragment as ScreenCallbacks?)!!.onBindData()
            for (fragment2 in fragment!!.childFragmentManager.fragments) {
                if (fragment2 is ScreenCallbacks) {
                    fragment2.onBindData()
                }
            }
        } else {
            (fragment as ScreenCallbacks?)!!.onSetupViews()
            for (fragment3 in fragment!!.childFragmentManager.fragments) {
                if (fragment3 is ScreenCallbacks) {
                    fragment3.onSetupViews()
                }
            }
        }
    }

    /**
     * The extra-time dialog's minutes wheel: the same job as [WheelMinutesListener]. In text mode
     * the wheels are hidden, so this is never called there.
     */
    override fun onSelectionChanged() {
        WheelMinutesListener(target as GruzDopTimeDialog).onSelectionChanged()
    }

    fun onHide() {
        val fragment = target as Fragment?
        if (fragment!!.isHidden) {
            return
        }
        if (fragment!!.parentFragment != null) {
            val parentFragment = fragment!!.parentFragment
            if (parentFragment == null || parentFragment!!.isHidden) {
                return
            }
        }
        (fragment as ScreenCallbacks?)!!.onSetupViews()
    }

    fun onShow() {
        val fragment = target as Fragment?
        if (fragment!!.isHidden) {
            return
        }
        if (fragment!!.parentFragment != null) {
            val parentFragment = fragment!!.parentFragment
            if (parentFragment == null || parentFragment!!.isHidden) {
                return
            }
        }
        // A fragment that isn't a ScreenCallbacks is skipped here instead of failing the cast.
        if (fragment is ScreenCallbacks) {
            fragment.onBindData()
        }
    }

    constructor(obj: Any?) {
        target = obj
    }
}
