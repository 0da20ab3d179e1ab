/*
 * Decides, for each PermissionType, whether the user still has to act, and if so starts the
 * matching request: a coroutine for runtime prompts, or a settings screen opened by intent, with a
 * fallback dialog or screen when that intent fails. requestPermission always checks
 * needsPermission first, so a key that is granted or currently suppressed does nothing. Back-off
 * state lives in prefs: notification request time is written by requestPermission and read by
 * needsPermission, while battery attempt count and time are written by openXiaomiBatterySaver and
 * read by shouldAskAgain. Dialogs are built on first use, cached in fields, and dismissed by the
 * lifecycle callbacks.
 */
package app.permissions

import permissions.PermissionType
import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ru.seltetia.android.pult.R
import app.camera.CountViewHolder
import app.coroutines.SuspendingTaskLambda
import app.background.BackgroundCoroutine
import app.form.SwitchedInitializer
import app.picker.MessageDialog
import app.settings4.BatteryOptimizationSettings
import app.support.TaggedAdapter
import app.util3.AppHelper2
import app.util4.ClipboardHelper
import app.utils.AppUtils
import app.dispatch.DispatcherHolder
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import colors.ColorResolver
import app.coroutines.CoroutineLauncher
import coroutines.ScopeFactory

class PermissionHelper(
    val prefs: BatteryOptimizationSettings,
) : DefaultLifecycleObserver {

    /**
     * Each dialog field starts null and is built at most once, then reused; onPause dismisses
     * these, but batteryDialog is dismissed only in onDestroy.
     */
    var storageDialog: MessageDialog? = null
    var cameraDialog: MessageDialog? = null
    var hiddenAppsDialog: MessageDialog? = null
    var alarmDialog: MessageDialog? = null
    var locationDialog: MessageDialog? = null
    var overlayDialog: MessageDialog? = null
    var batteryDialog: MessageDialog? = null

    /**
     * Set when the overlay settings screen fails to open; from then on needsPermission reports
     * DISPLAY_OVER_OTHER as not needed, so later requests for it return at once.
     */
    var overlayDenied = false
    var pending = false
    /**
     * Incremented once per LOCATION request made through this instance.
     */
    var requestCount = 0

    /**
     * Scope handed to every coroutine launched by requestPermission.
     */
    val scope: DispatcherHolder = ScopeFactory.createScope()

    fun needsPermission(context: Context, key: PermissionType): Boolean {
        return when (key) {
            PermissionType.LOCATION -> {
                @Suppress("UNCHECKED_CAST")
                val arr = runtimePermissions.value as ArrayList<String>
                if (arr.isEmpty()) return false
                // True as soon as one listed permission is not granted.
                arr.any { ColorResolver.checkPermission(context, it) != PackageManager.PERMISSION_GRANTED }
            }
            PermissionType.DISPLAY_OVER_OTHER -> {
                // Not needed when overlays are already allowed, when the device does not require
                // them, or after an earlier attempt to open the screen failed.
                if (ClipboardHelper.canDrawOverlays(context) || !ClipboardHelper.isOverlayNeeded(context) || overlayDenied) false
                else true
            }
            PermissionType.XIAOMI -> {
                // An empty version name means the vendor check does not apply; otherwise both app
                // ops must be allowed for the answer to be false.
                if (TextUtils.isEmpty(AppHelper2.getMiuiVersionName())) false
                else if (AppHelper2.isAppOpAllowed(context, 10020) && AppHelper2.isAppOpAllowed(context, 10021)) false
                else true
            }
            PermissionType.NOTIFICATIONS -> {
                val notifTime = prefs.requestPostNotificationsPermissionTime
                // Below API 33 there is no runtime notification permission to request, so the
                // answer is always false.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    false
                } else {
                    val ok = ColorResolver.checkPermission(
                        context,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS)[0]
                    ) == PackageManager.PERMISSION_GRANTED
                    // Asks only when denied and the last request is more than one day old; e.g.
                    // last request at t, now t plus 86,400,001 ms gives true. abs also treats a
                    // stored time in the future by its distance.
                    if (!ok && abs(System.currentTimeMillis() - notifTime) > TimeUnit.DAYS.toMillis(1L)) {
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

    fun requestPermission(activity: Activity, viewHolder: CountViewHolder, key: PermissionType) {
        // Guard shared by every branch, so each case below can assume the permission is still
        // missing.
        if (!needsPermission(activity, key)) return
        AppUtils.log("PultPerm", "request $key")
        when (key) {
            PermissionType.LOCATION -> {
                requestCount++
                CoroutineLauncher.launchDefault(
                    scope, null, null,
                    SuspendingTaskLambda(viewHolder, activity, this, null, 12),
                    3
                )
            }
            PermissionType.DISPLAY_OVER_OTHER -> {
                // The overlay settings action needs API 23 or later; on older versions nothing
                // happens.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
                try {
                    val intent = Intent(
                        "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:${activity.packageName}")
                    )
                    activity.startActivityForResult(intent, 0)
                } catch (e: Exception) {
                    AppUtils.log("PultPerm", "error ${e.message}")
                    overlayDenied = true
                    if (overlayDialog == null) {
                        with(TaggedAdapter(MessageDialog(activity), 5)) {
                            setTitleRes(R.string.dialog_title_need_overlay)
                            setMessageRes(R.string.dialog_message_need_overlay)
                            setSecondaryButton(R.string.dialog_negative_button_fall_back, null)
                            overlayDialog = buildDialog()
                        }
                    }
                    overlayDialog?.showDialog()
                }
            }
            PermissionType.XIAOMI -> {
                val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.putExtra("extra_package_uid", Process.myUid())
                intent.putExtra("extra_pkgname", activity.packageName)
                // If the vendor editor cannot be started, the generic app details screen is opened
                // instead.
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    AppUtils.log("PultPerm", "error ${e.message}")
                    openAppDetailsSettings(activity)
                }
            }
            PermissionType.NOTIFICATIONS -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
                // The time is saved before the launch, so the one-day suppression in
                // needsPermission applies even if the prompt never appears.
                prefs.requestPostNotificationsPermissionTime = System.currentTimeMillis()
                CoroutineLauncher.launchDefault(
                    scope, null, null,
                    BackgroundCoroutine(23, viewHolder, activity),
                    3
                )
            }
        }
    }

    fun openXiaomiBatterySaver(context: Context) {
        // Attempt count and time are updated before any screen opens, which feeds the back-off in
        // shouldAskAgain.
        prefs.disableBatteryOptimizationAttempt = prefs.disableBatteryOptimizationAttempt + 1
        prefs.disableBatteryOptimizationTime = System.currentTimeMillis()

        // MIUI exposes its version through this system property
        val version = try {
            Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
                .invoke(null, "ro.miui.ui.version.name") as String?
        } catch (e: Exception) {
            null
        }
        // A missing or unreadable property falls back to the generic request to ignore battery
        // optimizations.
        if (TextUtils.isEmpty(version)) {
            requestIgnoreBatteryOptimization(context)
            return
        }

        try {
            val intent = Intent().apply {
                component = ComponentName(
                    "com.miui.powerkeeper",
                    "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                )
                putExtra("package_name", context.packageName)
                // Uses nonLocalizedLabel when labelRes is 0, otherwise the string resource; any
                // exception yields an empty label rather than aborting.
                putExtra("package_label", context.applicationInfo.let { applicationInfo ->
                    val labelRes = applicationInfo.labelRes
                    kotlin.runCatching {
                        if (labelRes == 0) {
                            applicationInfo.nonLocalizedLabel.toString()
                        } else {
                            context.getString(labelRes)
                        }
                    }.getOrElse { "" }
                })
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // If the vendor component cannot be started, the generic battery optimization request
            // is used instead.
            requestIgnoreBatteryOptimization(context)
            return
        }
        AppUtils.log("PultPerm", "xiaomi battery saver opened")
    }

    fun shouldAskAgain(): Boolean {
        val attempts = prefs.disableBatteryOptimizationAttempt
        // Cooldown is 5 minutes for 0 or 1 attempts, then one hour per attempt capped at 24; e.g.
        // 2 attempts give 2 h, 3 give 3 h, 30 give 24 h.
        val cooldown = if (attempts < 2) TimeUnit.MINUTES.toMillis(5)
        else TimeUnit.HOURS.toMillis(minOf(24, attempts).toLong())
        // True only when more time has passed since the last attempt than the cooldown.
        return System.currentTimeMillis() - prefs.disableBatteryOptimizationTime > cooldown
    }

    fun showBatteryDialog(context: Context) {
        // Built once with the same adapter pattern as the overlay dialog, then shown again on
        // later calls.
        if (batteryDialog == null) {
            with(TaggedAdapter(MessageDialog(context), 5)) {
                setTitleRes(R.string.battery_optimization_message)
                setMessageRes(R.string.dialog_battery_restricted_message)
                setSecondaryButton(R.string.pult_later, null)
                batteryDialog = buildDialog()
            }
        }
        batteryDialog?.showDialog()
    }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {
        batteryDialog?.dismiss()
    }

    override fun onPause(owner: LifecycleOwner) {
        storageDialog?.dismiss()
        cameraDialog?.dismiss()
        alarmDialog?.dismiss()
        locationDialog?.dismiss()
        overlayDialog?.dismiss()
        hiddenAppsDialog?.dismiss()
    }

    override fun onResume(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    companion object {
        /**
         * Both values are computed on first access; runtimePermissions supplies the list checked
         * for LOCATION in needsPermission.
         */
        val runtimePermissions = lazy(SwitchedInitializer(10))
        val extraPermissions = lazy(SwitchedInitializer(11))

        fun requestIgnoreBatteryOptimization(context: Context) {
            AppUtils.log("PultPerm", "request disable battery optimization")
            // The request is logged even on versions below API 23, where the method returns
            // without opening anything.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
            try {
                val intent = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS").apply {
                    data = Uri.parse("package:${context.packageName}")
                    // NEW_TASK lets this start from a non-Activity context, since the caller may
                    // pass any Context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                AppUtils.log("PultPerm", "error ${e.message}")
            }
        }

        fun isBatteryRestricted(context: Context): Boolean {
            // From API 23 the app counts as restricted unless the system reports it ignores
            // battery optimizations; below that it counts as restricted only when the vendor
            // property is non-empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                if (pm.isIgnoringBatteryOptimizations(context.packageName)) return false
            } else {
                val version = try {
                    val clazz = Class.forName("android.os.SystemProperties")
                    val method = clazz.getMethod("get", String::class.java)
                    method.invoke(null, "ro.miui.ui.version.name") as String?
                } catch (e: Exception) {
                    null
                }
                if (TextUtils.isEmpty(version)) return false
            }
            return true
        }

        /**
         * Returns true when the details screen was started and false when starting it threw, so
         * callers can react to the failure.
         */
        fun openAppDetailsSettings(context: Context): Boolean {
            try {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                AppUtils.log("PultPerm", "error ${e.message}")
                return false
            }
        }
    }
}
