package media2

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.os.Handler
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.core.impl.Quirks
import androidx.fragment.app.Fragment
import app.compat.CaptureCallbacksApi24
import app.dialogs.GruzDopTimeDialog
import app.fragment.ShowHideFragment
import app.maps.util.DefaultCodecCallbacks
import app.notification.VisibilityListener
import app.ui.picker.OnSelectionChangedListener
import ru.seltetia.android.pult.ui.view.WheelView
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
        // On API 28 and above the handler is not passed on. Older levels wrap it through w.i.
        target = if (Build.VERSION.SDK_INT >= 28) {
            w.h_2(session, null)
        } else {
            r7.b_2(session, w.i(handler))
        }
    }

    constructor(device: CameraDevice?, handler: Handler?) {
        val sdkInt = Build.VERSION.SDK_INT
        target = if (sdkInt >= 28) {
            // On API 28 and above a null device throws NullPointerException. Lower levels pass
            // null on.
            w.o_2(Objects.requireNonNull(device), null)
        } else if (sdkInt >= 24) {
            w.n_2(device, w.p_2(handler))
        } else if (sdkInt >= 23) {
            w.m_2(device, w.p_2(handler))
        } else {
            u1.v_2(device, w.p_2(handler))
        }
    }

    constructor(i: Int) {
        target = if (i == 7) {
            y.a_2.a.b(ExtraCroppingQuirk::class.java)
        } else if (Build.VERSION.SDK_INT >= 24) {
            CaptureCallbacksApi24()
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
            (fragment as ShowHideFragment?)!!.show()
            for (fragment2 in fragment!!.childFragmentManager.fragments) {
                if (fragment2 is ShowHideFragment) {
                    fragment2.show()
                }
            }
        } else {
            (fragment as ShowHideFragment?)!!.hide()
            for (fragment3 in fragment!!.childFragmentManager.fragments) {
                if (fragment3 is ShowHideFragment) {
                    fragment3.hide()
                }
            }
        }
    }

    override fun updateTimeMinutes() {
        val gruzDopTimeDialog: GruzDopTimeDialog = target as GruzDopTimeDialog
        var numberPicker: WheelView? = gruzDopTimeDialog.numberPickerMinutes
        var numberPicker2: WheelView? = gruzDopTimeDialog.numberPickerSeconds
        // When t2 is set, nothing is clamped and timerSeconds keeps its previous value.
        if (gruzDopTimeDialog.pultSettings.getSettingsOrDefault().t2) {
            return
        }
        // Clamps seconds when minutes sit at the dialog's limit: with minutes 5 and seconds 30,
        // picking 5:45 resets the wheel to 30. A missing wheel counts as 0.
        if ((if (numberPicker == null) 0 else numberPicker!!.selectedIndex) == gruzDopTimeDialog.minutes && (if (numberPicker2 == null) 0 else numberPicker2!!.selectedIndex) > gruzDopTimeDialog.seconds && numberPicker2 != null) {
            numberPicker2!!.selectItem(gruzDopTimeDialog.seconds, false)
        }
        // For example, 2 minutes and 15 seconds gives 135.
        gruzDopTimeDialog.timerSeconds = (if (numberPicker == null) 0 else numberPicker!!.selectedIndex) * 60 + if (numberPicker2 == null) 0 else numberPicker2!!.selectedIndex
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
        (fragment as ShowHideFragment?)!!.hide()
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
        // A fragment that isn't a ShowHideFragment is skipped here instead of failing the cast.
        if (fragment is ShowHideFragment) {
            fragment.show()
        }
    }

    constructor(obj: Any?) {
        target = obj
    }
}
