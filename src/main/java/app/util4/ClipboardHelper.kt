package app.util4

import android.Manifest
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/**
 * Device capability checks and the clipboard: drawing over other apps, low-RAM devices,
 * location availability.
 */
object ClipboardHelper {

    /** Puts [text] on the clipboard as plain text. */
    @JvmStatic
    fun copy(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }

    @JvmStatic
    fun copyToClipboard(context: Context, text: String?) {
        copy(context, text)
    }

    /** True when the app may draw over other apps; always so before Android 6. */
    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    /**
     * True when drawing over other apps needs the user's permission and the device can grant it:
     * from Android 6, except low-RAM devices from Android 10, which do not allow overlays.
     */
    @JvmStatic
    fun isOverlayNeeded(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isLowRamDevice(context))

    /** True when the system has a settings screen that grants the overlay permission. */
    @JvmStatic
    fun hasOverlays(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
        return intent.resolveActivity(context.packageManager) != null
    }

    @JvmStatic
    fun isLowRamDevice(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.isLowRamDevice
    }

    /** True when location services are switched on. */
    @JvmStatic
    fun isEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return LocationManagerCompat.isLocationEnabled(manager)
    }

    /** True when the app may read the precise location. */
    @JvmStatic
    fun isAvailable(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
}
