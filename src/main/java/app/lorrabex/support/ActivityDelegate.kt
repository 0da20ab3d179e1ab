/*
 * Connects an app activity to shared app services through its lifecycle. onActivityCreate stores
 * the activity and fills the untyped fields from the app component. It also checks registration
 * and a pending offer, applies the stored font scale and registers a broadcast receiver.
 * checkPermissions, checkDeviceSafety, setupNotificationContainer, pauseIfNeeded and stopIfNeeded
 * read those fields back by casting them, so they depend on onActivityCreate having filled them.
 * The flag b, fixed at construction, turns off the receiver, permission prompts, font-scale
 * handling and device checks. The first constructor fills the same fields with Room database
 * settings instead.
 */
package app.lorrabex.support

import A8.IndexedListener
import android.content.pm.PackageManager
import app.balance.PultCoroutineTask
import app.picker.MessageDialog
import app.coroutine.PultSettings
import app.settings.AppSettings
import app.di.AppComponentHolder
import E9.IndexedAction
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import Jb.EmulatorDetector
import security.RootDetector
import app.utils.ContextHolder
import app.locale.LocaleUtils
import app.notification.AppNotificationManager
import app.notification.ContainerReference
import app.notification.NotificationContainer
import S8.DeferredAction
import app.permissions.PermissionHelper
import permissions.PermissionType
import app.bankcard.LogoutManager
import app.tasks2.LifecycleSwitchObserver
import kotlinx.coroutines.MainScope
import W7.F_2
import app.startup.AndroidUtils
import app.camera.CountViewHolder
import androidx.appcompat.app.AppCompatActivity
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.support.TaggedAdapter
import app.di3.DeviceUtils
import utils.MiscUtils
import app.ui.callbacks.IntentRouter
import app.utils.AppUtils
import app.workstatus.WorkStatusCallback
import app.util4.AutoTheme
import app.util4.DisplaySettings
import app.util4.HeaderHolder
import media2.ObjectWrapper2
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.activity.OfertaActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderActivity
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import ru.seltetia.android.pult.ui.screens.registration.RegistrationAutoActivity
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.service.BaseService
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import java.lang.ref.WeakReference
import java.util.concurrent.Executor

/**
 * All state sits in public untyped fields whose meaning depends on the constructor used and on
 * whether onActivityCreate has run; every reader casts the field to the type it expects.
 */
class ActivityDelegate {

    /**
     * Context in the first constructor; onActivityCreate replaces it with the alarm provider's
     * value, which setupNotificationContainer casts to AppNotificationManager.
     */
    @JvmField
    var d: Any? = null

    /**
     * Name in the first constructor; after onActivityCreate, a ContextHolder over the application
     * context that becomes the notification container's view provider.
     */
    @JvmField
    var e: Any? = null

    /**
     * After onActivityCreate, the session store value, which is used as the LogoutManager when the
     * offer must be accepted again.
     */
    @JvmField
    var f: Any? = null

    /**
     * After onActivityCreate, the location provider's value.
     */
    @JvmField
    var g: Any? = null

    /**
     * After onActivityCreate, the crypto provider's value, which checkDeviceSafety casts to
     * PultSettings.
     */
    @JvmField
    var h: Any? = null

    /**
     * When true, the receiver filter also takes the time-of-day action; it is fixed at
     * construction.
     */
    @JvmField
    val a: Boolean

    /**
     * Journal mode in the first constructor; after onActivityCreate, the CountViewHolder passed to
     * every permission request.
     */
    @JvmField
    var k: Any? = null

    /**
     * The current activity once onActivityCreate has run; every activity-based method returns or
     * skips when it is null.
     */
    @JvmField
    var l: Any? = null

    /**
     * Fixed at construction: the transaction executor, or the IntentRouter that is registered and
     * unregistered as the receiver.
     */
    @JvmField
    val m: Any

    /**
     * When true, the receiver, permission prompts, font-scale handling and device checks are all
     * skipped.
     */
    @JvmField
    val b: Boolean

    /**
     * Set once the device-check report has been launched, so the report runs at most once per
     * delegate.
     */
    @JvmField
    var c: Boolean = false

    /**
     * In the activity constructor, the MainScope that the device-check report is launched in.
     */
    @JvmField
    val n: Any?

    @JvmField
    var i: Any? = null

    /**
     * The NotificationContainer that setupNotificationContainer adds; it stays null until that
     * call.
     */
    @JvmField
    var j: Any? = null

    /**
     * Copies the Room configuration arguments into the shared fields in order, with no lifecycle
     * work.
     */
    constructor(
        context: Context,
        name: String?,
        sqliteOpenHelperFactory: SupportSQLiteOpenHelper.Factory,
        migrationContainer: RoomDatabase.MigrationContainer,
        callbacks: List<*>?,
        allowMainThreadQueries: Boolean,
        journalMode: RoomDatabase.JournalMode,
        queryExecutor: Executor,
        transactionExecutor: Executor,
        requireMigration: Boolean,
        allowDestructiveMigrationOnDowngrade: Boolean,
        migrationNotRequiredFrom: Set<*>?,
        typeConverters: List<*>,
        autoMigrationSpecs: List<*>,
    ) {
        d = context
        e = name
        f = sqliteOpenHelperFactory
        g = migrationContainer
        h = callbacks
        a = allowMainThreadQueries
        k = journalMode
        l = queryExecutor
        m = transactionExecutor
        b = requireMigration
        c = allowDestructiveMigrationOnDowngrade
        n = migrationNotRequiredFrom
        i = typeConverters
        j = autoMigrationSpecs
    }

    /**
     * Activity constructor: a and b are fixed here, and the router and coroutine scope are created
     * once for the delegate's whole life.
     */
    constructor(timeOfDayReceiverEnabled: Boolean, disabled: Boolean) {
        a = timeOfDayReceiverEnabled
        b = disabled
        m = IntentRouter(this, 1)
        n = MainScope()
    }

    // The fields above under the names the activities read them by.

    /** The activity set by onActivityCreate, or null before it. */
    val activity: AppCompatActivity?
        get() = l as AppCompatActivity?

    val attachedActivity: Any?
        get() = l

    /** The receiver that onActivityCreate registers. */
    val router: Any
        get() = m

    /** True when the receiver was never registered, so there is nothing to unregister. */
    val isPersistent: Boolean
        get() = b

    /** Throws ClassCastException before onActivityCreate has set it. */
    val pultPermissionsHelper: PermissionHelper
        get() = i as PermissionHelper

    /** The runtime-permission requester made in onActivityCreate, or null before it. */
    val permissionManager: CountViewHolder?
        get() = k as CountViewHolder?

    // ── Lifecycle ────────────────────────────────────────

    fun onActivityCreate(activity: AppCompatActivity) {
        // Stored first because startBaseService and recreateIfFontScaleChanged read the activity
        // from l.
        l = activity
        k = CountViewHolder(activity, activity)
        LocaleUtils.applyLanguage(activity)
        // Each provider's get() result overwrites a field. Later methods cast them back: d to
        // AppNotificationManager, f to LogoutManager, h to PultSettings and i to PermissionHelper.
        val component = AppComponentHolder.getAppComponent()
        d = component.alarmProvider.get()
        val appContext = component.context
        e = ContextHolder(appContext, 4)
        f = component.sessionStoreProvider.get()
        g = component.locationProvider.get()
        h = component.cryptoProvider.get()
        i = component.linkProvider.get()

        // Runs for registered users only: either the pending offer forces a logout, or the
        // location service is started.
        if (AppSettings.getBoolean("IS_REGISTERED", false)) {
            // OfertaActivity and DialogWrapper are excluded, so the offer screen and dialogs can
            // open while acceptance is still pending.
            if (activity !is OfertaActivity && activity !is DialogWrapper
                && AppSettings.getBoolean("TEMP_OFERTA_NEED_ACCEPT", false)
            ) {
                // The flag is cleared before logout, so the next activity created does not log out
                // again.
                AppSettings.setBoolean("TEMP_OFERTA_NEED_ACCEPT", false)
                val logoutInteractor = f as LogoutManager?
                    ?: throw UninitializedPropertyAccessException("lateinit property logoutInteractor has not been initialized")
                logoutInteractor.logout(activity)
                // Returning here also skips the font-scale update and the receiver registration
                // for this activity.
                return
            }
            startBaseService()
        }

        if (!b) {
            val conf = activity.resources.configuration
            // The configuration is changed only when the scales differ. Example: stored 1.3 and
            // current 1.0 give a configuration set to 1.3 and applied with the current display
            // metrics; equal values leave resources untouched.
            val tms = DisplaySettings.getTextScale().fontScale
            if (conf.fontScale != tms) {
                conf.fontScale = tms
                val metrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(metrics)
                activity.resources.updateConfiguration(conf, metrics)
            }
            // Caches the applied scale under the activity's class name; recreateIfFontScaleChanged
            // compares against this entry.
            DisplaySettings.cache[activity.javaClass.simpleName] = HeaderHolder(tms)
            val filter = IntentFilter()
            // The close-all action is always in the filter; the time-of-day action is added only
            // when a is true.
            filter.addAction("ru.seltetia.android.pult.action.CLOSE_ALL_WINDOWS")
            if (a) {
                filter.addAction("ru.seltetia.android.pult.action.TIME_OF_DAY_CHANGED")
            }
            (m as IntentRouter).register(activity, filter)
        }
    }

    /**
     * Called when the time of day changes: switches to the theme of the new day phase, as the
     * settings screen does when auto theme is picked.
     */
    fun updateTheme() {
        AutoTheme.applyAutoTheme()
        // Recreates the activity only if the theme update left the stored font scale different
        // from the cached or current one.
        recreateIfFontScaleChanged()
    }

    /**
     * Closes the permission prompts that checkPermissions opened; the next resume shows them again
     * if still needed. Nothing is done when b is true, since then no prompt was opened.
     */
    fun pauseIfNeeded() {
        if (b) return
        // The helper is null before onActivityCreate, so there is nothing to dismiss.
        val helper = i as PermissionHelper? ?: return
        // The field names do not match the prompts: checkPermissions stores the location prompt in
        // cameraDialog, the battery prompt in locationDialog and the Xiaomi prompt in
        // storageDialog.
        helper.cameraDialog?.dismiss()
        helper.locationDialog?.dismiss()
        helper.storageDialog?.dismiss()
        helper.overlayDialog?.dismiss()
    }

    /**
     * A finishing activity stops taking broadcasts as soon as it is stopped. Nothing is done when
     * b is true, since then the receiver was never registered.
     */
    fun stopIfNeeded() {
        if (b) return
        val activity = l as AppCompatActivity? ?: return
        // Only a finishing activity unregisters; one that is merely stopped keeps its receiver for
        // when it comes back.
        if (activity.isFinishing) {
            (m as IntentRouter).unregister(activity)
        }
    }

    /**
     * The service starts only with a current activity, a registered user, no running service, and
     * ContextCompat.checkSelfPermission returning 0 for ACCESS_FINE_LOCATION.
     */
    fun startBaseService() {
        val activity = l as AppCompatActivity?
        if (activity != null && !BaseService.isServiceRunning && AppSettings.getBoolean("IS_REGISTERED", false)) {
            val checkPermissions = arrayOf("android.permission.ACCESS_FINE_LOCATION")
            if (ContextCompat.checkSelfPermission(activity, checkPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                // Any exception from startService is caught and dropped, so a refused start does
                // not crash the activity and a later call can try again.
                runCatching {
                    activity.startService(Intent(activity, BaseService::class.java))
                }
            }
        }
    }

    fun recreateIfFontScaleChanged() {
        val activity = l as AppCompatActivity?
        if (activity != null) {
            // With a cached entry for this class, the stored scale is compared with it; without
            // one, with the live configuration. Example: cached 1.0 and stored 1.15 recreate the
            // activity, while 1.15 and 1.15 do nothing.
            val tms = DisplaySettings.getTextScale().fontScale
            val header = DisplaySettings.cache[activity.javaClass.simpleName] as HeaderHolder?
            val needRecreate = if (header != null) {
                tms != header.fontScale
            } else {
                activity.resources.configuration.fontScale != tms
            }
            if (needRecreate) {
                (l as AppCompatActivity?)?.recreate()
            }
        }
    }

    fun checkPermissions() {
        // With b true, prompts and the font-scale check are skipped, but startBaseService below
        // still runs.
        if (!b) {
            val current = l as AppCompatActivity?
            if (current is MainActivity ||
                current is PoolOpenActivity ||
                current is PoolILSOrdersActivity ||
                current is LorvoDexActivity
            ) {
                // Null before onActivityCreate; in that case no prompt is shown.
                val permissionManager = k as CountViewHolder?
                if (permissionManager != null) {
                    val pultPermissionsHelper = i as PermissionHelper?
                        ?: throw UninitializedPropertyAccessException("lateinit property pultPermissionsHelper has not been initialized")
                    // This is the same activity already type-checked above, so the assertion
                    // holds.
                    val activity = (l as AppCompatActivity?)!!
                    // Set to true once a prompt is shown. Each later stage checks it, so one call
                    // shows at most one of the location, battery and Xiaomi prompts.
                    var mShouldShowDialog: Boolean

                    if (pultPermissionsHelper.needsPermission(activity, PermissionType.LOCATION)) {
                        // The previous copy is dismissed before a new one replaces it, so repeated
                        // resumes do not stack dialogs.
                        pultPermissionsHelper.cameraDialog?.dismiss()
                        val buidler = MessageDialog(activity)
                        val dialog = TaggedAdapter(buidler, 5)
                        dialog.setContentLayout(R.layout.yb_dialog)
                        buidler.headerVisible = false
                        dialog.setSecondaryButton(
                            R.string.grant_permissions,
                            DeferredAction(pultPermissionsHelper, activity, permissionManager, 0)
                        )
                        pultPermissionsHelper.cameraDialog = dialog.buildDialog()
                        val icon =
                            pultPermissionsHelper.cameraDialog?.dialog?.findViewById<ImageView>(R.id.yb_dialog_image)
                        val title =
                            pultPermissionsHelper.cameraDialog?.dialog?.findViewById<TextView>(R.id.yb_dialog_title)
                        val message =
                            pultPermissionsHelper.cameraDialog?.dialog?.findViewById<TextView>(R.id.yb_dialog_message)

                        icon?.setImageResource(R.drawable.ic_yb_dialog_location)
                        title?.setText(R.string.need_permissions)
                        message?.visibility = View.VISIBLE
                        // The app name is formatted into the location explanation.
                        message?.text = activity.getString(
                            R.string.need_permissions_location_alert,
                            activity.getString(R.string.app_name)
                        )
                        AppUtils.log("PultPerm", "show location descr")
                        pultPermissionsHelper.cameraDialog?.show()
                        mShouldShowDialog = true
                    } else {
                        pultPermissionsHelper.cameraDialog?.dismiss()
                        mShouldShowDialog = false
                    }

                    // This method only ever sets pending to true, so while it stays true the
                    // battery check is skipped on later calls.
                    if (!mShouldShowDialog && !pultPermissionsHelper.pending) {
                        pultPermissionsHelper.pending = true
                        if (PermissionHelper.isBatteryRestricted(activity) && pultPermissionsHelper.shouldAskAgain()) {
                            pultPermissionsHelper.locationDialog?.dismiss()
                            // The battery confirm dialog is stored in locationDialog and is shown
                            // only when the battery is restricted and shouldAskAgain allows it.
                            pultPermissionsHelper.locationDialog = MiscUtils.buildConfirmDialog(
                                activity,
                                IndexedAction(1, pultPermissionsHelper, activity),
                                IndexedListener(9)
                            )
                            AppUtils.log("PultPerm", "show battery descr")
                            pultPermissionsHelper.locationDialog?.show()
                            mShouldShowDialog = true
                        } else {
                            pultPermissionsHelper.locationDialog?.dismiss()
                        }
                    }

                    // The Xiaomi prompt keeps the layout's own image and title, because none of
                    // its views are filled in.
                    if (!mShouldShowDialog && pultPermissionsHelper.needsPermission(activity, PermissionType.XIAOMI)) {
                        pultPermissionsHelper.storageDialog?.dismiss()
                        val builder = MessageDialog(activity)
                        val wrapper = TaggedAdapter(builder, 5)
                        wrapper.setContentLayout(R.layout.yb_dialog)
                        builder.headerVisible = false
                        wrapper.setSecondaryButton(
                            R.string.grant_permissions,
                            DeferredAction(pultPermissionsHelper, activity, permissionManager, 1)
                        )
                        pultPermissionsHelper.storageDialog = wrapper.buildDialog()
                        AppUtils.log("PultPerm", "show xiaomi descr")
                        pultPermissionsHelper.storageDialog?.show()
                        mShouldShowDialog = true
                    } else {
                        pultPermissionsHelper.storageDialog?.dismiss()
                    }

                    // The overlay prompt is the last dialog, so mShouldShowDialog is not updated
                    // after it.
                    if (!mShouldShowDialog && pultPermissionsHelper.needsPermission(
                            activity,
                            PermissionType.DISPLAY_OVER_OTHER
                        )
                    ) {
                        pultPermissionsHelper.overlayDialog?.dismiss()
                        val buidler = MessageDialog(activity)
                        val dialog = TaggedAdapter(buidler, 5)
                        dialog.setContentLayout(R.layout.yb_dialog)
                        buidler.headerVisible = false
                        dialog.setSecondaryButton(
                            R.string.grant_permissions,
                            DeferredAction(pultPermissionsHelper, activity, permissionManager, 2)
                        )

                        pultPermissionsHelper.overlayDialog = dialog.buildDialog()
                        val icon =
                            pultPermissionsHelper.overlayDialog?.dialog?.findViewById<ImageView>(
                                R.id.yb_dialog_image
                            )
                        val title =
                            pultPermissionsHelper.overlayDialog?.dialog?.findViewById<TextView>(
                                R.id.yb_dialog_title
                            )
                        val message =
                            pultPermissionsHelper.overlayDialog?.dialog?.findViewById<TextView>(
                                R.id.yb_dialog_message
                            )

                        icon?.setImageResource(R.drawable.ic_yb_dialog_overlay)
                        title?.setText(R.string.need_permissions_overlay_title)
                        message?.visibility = View.VISIBLE
                        message?.text = activity.getString(R.string.need_permissions_overlay_msg)

                        AppUtils.log("PultPerm", "show overlays descr")
                        pultPermissionsHelper.overlayDialog?.show()
                    } else {
                        pultPermissionsHelper.overlayDialog?.dismiss()
                        // The notification permission is requested directly only when no prompt
                        // was shown and the overlay is not needed. Example: location granted,
                        // battery check skipped, Xiaomi and overlay not needed, notifications
                        // missing gives a single request.
                        if (!mShouldShowDialog && pultPermissionsHelper.needsPermission(activity, PermissionType.NOTIFICATIONS)) {
                            pultPermissionsHelper.requestPermission(activity, permissionManager, PermissionType.NOTIFICATIONS)
                        }
                    }
                }
            }
            // The font scale is rechecked after the prompts, still only when b is false.
            recreateIfFontScaleChanged()
        }
        // Runs on every call, including when b is true or the activity is not one of the four
        // types.
        startBaseService()
    }

    fun checkDeviceSafety(context: AppCompatActivity) {
        val disabled = b
        // The version check is skipped for the entry, order-confirmation and order-details
        // screens.
        val needToCheck = !disabled &&
                context !is EnterActivity &&
                context !is ConfirmOrderActivity &&
                context !is DetailsOrderActivity

        if (needToCheck) {
            val curVersionAppMin = DeviceUtils.getInstance()?.getSettingsOrDefault()?.appVMin
            // Only a value above 409 opens the old-version dialog. Example: appVMin 410 opens it,
            // 409 or null does not.
            if (curVersionAppMin != null && curVersionAppMin > 409) {
                context.startActivity(Intent(context, DialogWrapper::class.java).apply {
                    putExtra("EXTRA_TYPE", "TYPE_CURRENT_APP_VERSION_IS_OLD")
                    // NEW_TASK is added to the DialogWrapper intent.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }

        // The device check runs when debug mode or emulator detection is on, and is skipped on the
        // entry, registration and offer screens.
        val shouldCheckRoot = !disabled &&
                context !is EnterActivity &&
                context !is RegistrationDriverActivity &&
                context !is RegistrationAutoActivity &&
                context !is OfertaActivity &&
                (DeviceUtils.getDebugMode() || DeviceUtils.isEmulatorDetected)
        if (shouldCheckRoot) {
            // Throws when onActivityCreate has not stored the settings in h.
            val pultSettings = h as PultSettings?
                ?: throw UninitializedPropertyAccessException("lateinit property pultSettings has not been initialized")
            val settings = pultSettings.getSettingsOrDefault().deviceCheck
            val curCarInstallId = AppSettings.getString("DRIVER_ID", "") ?: ""
            // An empty or listed driver id ends the whole method here, so neither the dialog nor
            // the report follows.
            if (curCarInstallId.isEmpty() || settings.allowedDriverIds.contains(curCarInstallId)) {
                return
            }
            // Missing settings count as not allowing an unsafe device, so the warning is shown.
            val needWarn = !(DeviceUtils.getInstance()?.getSettingsOrDefault()?.allowUnsafeDevice ?: false)
            if (needWarn) {
                val text: String
                val msg: String
                // The root type and message are chosen when getDebugMode is true; otherwise the
                // emulator type and message are used.
                if (DeviceUtils.getDebugMode()) {
                    text = "TYPE_ROOT_DEVICE"
                    msg = "Rooted device detected"
                } else {
                    text = "TYPE_EMULATOR_DEVICE"
                    msg = "Emulator detected"
                }
                val intent = Intent(context, DialogWrapper::class.java).apply {
                    putExtra("EXTRA_TYPE", text)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                // report error
                if (!c) {
                    // Set before launching the task, so a second call on this delegate shows the
                    // dialog again but sends no second report.
                    c = true
                    val rootDetails = RootDetector.debugInfo
                    val emulatorDetails = EmulatorDetector.debugInfo
                    // The message and both debug strings go to PultCoroutineTask together with
                    // this delegate, using the scope held in n.
                    F_2.h(n as kotlinx.coroutines.CoroutineScope, null, null, PultCoroutineTask(this, msg, rootDetails, emulatorDetails, null, 19), 3)
                    // Each debug string is logged only when it is non-empty.
                    if (rootDetails.isNotEmpty()) {
                        AppUtils.log("RootDebug", rootDetails)
                    }
                    if (emulatorDetails!!.isNotEmpty()) {
                        AppUtils.log("EmulatorDebug", emulatorDetails)
                    }
                }
            }
        }
    }

    fun setupNotificationContainer(activity: AppCompatActivity) {
        if (!b) {
            val view = activity.findViewById<View>(android.R.id.content)
            (view as? ViewGroup)?.getChildAt(0)
        }
        // On API 27 and above the activity is also set to show when locked and to turn the screen
        // on. The window flags below are added on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        }
        // KEEP_SCREEN_ON keeps the display on while this window is visible.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
        val appNotificationContainer = NotificationContainer(activity, null, 0)
        appNotificationContainer.apply {
            // With clipping off, the container's children can draw outside its bounds.
            clipChildren = false
            clipToPadding = false
        }
        // When the content view is missing, the container is not attached, but the setup below
        // still runs.
        contentView?.addView(appNotificationContainer)
        // Elevation of 150 dp, converted to pixels, so the container draws above its
        // lower-elevation siblings in the content view.
        ViewCompat.setElevation(appNotificationContainer, AndroidUtils.dpToPx(150f).toFloat())
        // Stored before the casts below, which read the container back from j.
        j = appNotificationContainer
        // Throws unless onActivityCreate has set e to a ContextHolder.
        val notificationViewProvider = e as ContextHolder?
            ?: throw UninitializedPropertyAccessException("lateinit property appNotificationViewProvider has not been initialized")
        appNotificationContainer.setAppNotificationViewProvider(notificationViewProvider)
        G.f_2.p(
            j as NotificationContainer?
                ?: throw UninitializedPropertyAccessException("lateinit property appNotificationContainer has not been initialized"),
            WorkStatusCallback(this, 1)
        )
        (j as NotificationContainer?
            ?: throw UninitializedPropertyAccessException("lateinit property appNotificationContainer has not been initialized"))
            .setAppNotificationListener(ObjectWrapper2(this))
        val notificationController = d as AppNotificationManager?
            ?: throw UninitializedPropertyAccessException("lateinit property appNotificationController has not been initialized")
        val notificationContainer = j as NotificationContainer?
            ?: throw UninitializedPropertyAccessException("lateinit property appNotificationContainer has not been initialized")
        // Inserted at index 0, so this activity's container comes before older ones; the
        // WeakReference does not keep the container alive.
        notificationController.notificationContainers.add(0, ContainerReference(WeakReference(notificationContainer), activity))
        // The observer gets the same controller that now lists this container.
        activity.lifecycle.addObserver(LifecycleSwitchObserver(notificationController, 4))
    }
}
