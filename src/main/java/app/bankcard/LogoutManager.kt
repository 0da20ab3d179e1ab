/*
 * Logs the driver out by resetting session state, clearing stored settings and cache tables, and
 * then either stopping the service or restarting the app. If the shift is still open and the
 * driver type is not 0, logout first closes the shift in a main-thread coroutine and calls itself
 * again with the shift check skipped. Setting shouldTryInterruptServicesForForceLogoutResult skips
 * most of the resets. Setting isClearLocalCache stops the call once the tables are cleared. The
 * balance is cleared on an IO scope whose errors are only printed.
 */
package app.bankcard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.b_2
import android.support.v4.media.session.e
import app.coroutine.PultSettings
import app.driver.DriverBalanceHolder
import app.driver.settings.RadiusSettingsController
import app.driverrating.DriverRatingManager
import app.extensions.withErrorHandler
import app.picker.LoadingDialog
import app.settings.AppSettings
import app.settings.DatabaseHolder
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import app.util3.AppHelper2
import app.utils.AppUtils
import com.bumptech.glide.c_2
import crypto.NetworkCryptoManager
import events.EventBus
import events.TagEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import ru.seltetia.android.pult.service.BaseService
import utils.MiscUtils

class LogoutManager(
    private val context: Context,
    private val networkCrypto: NetworkCryptoManager,
    private val balanceHelper: DriverBalanceHolder,
    private val apSettingsHolder: RadiusSettingsController,
    private val pultSettings: PultSettings
) {
    /**
     * Failures in launched work, such as clearing the balance, are printed and never rethrown to
     * the logout caller.
     */
    private val scope = CoroutineScope(Dispatchers.IO.withErrorHandler() + CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    })
    private val mainScope = MainScope()

    fun logout(
        context: Context? = null,
        stopService: Boolean = false,
        alreadyCheckedTerminalExit: Boolean = false,
        shouldTryInterruptServicesForForceLogoutResult: Boolean = false,
        isClearLocalCache: Boolean = false
    ) {

        AppUtils.log("Logout", "process")


        // When no context is passed, including on the re-entry after the shift closes, the
        // manager's own context is used.
        val ctx = context ?: this.context


        // This check runs only on the first pass. The re-entry passes true so the shift is not
        // closed twice.
        if (!alreadyCheckedTerminalExit) {
            if (WorkStatusManager.status != DriverStatus.SHIFT_CLOSED && AppSettings.getInt("DRIVER_TYPE", 1) != 0) {
                val status = WorkStatusManager.status
                // During an active order the branch is empty. Logout then continues straight to
                // the reset below without closing the shift.
                if (status == DriverStatus.NOT_ARRIVED || status == DriverStatus.ARRIVED ||
                    status == DriverStatus.BY_ROUTE || status == DriverStatus.AT_UNLOADING ||
                    status == DriverStatus.CLIENT_NOTIFIED || status == DriverStatus.CLIENT_IN_CAR
                ) {
                } else {
                    var progressDialog: LoadingDialog? = null
                    // The loading dialog is shown only when the context is an Activity. Otherwise
                    // progressDialog stays null, and the dismiss call later does nothing.
                    if (ctx is Activity) {
                        progressDialog = LoadingDialog(ctx, null)
                        progressDialog.showMessage(2131953137)
                    }
                    // The dialog is dismissed and logout is re-entered inside this coroutine,
                    // after closeShift returns.
                    mainScope.launch {
                        // close the shift first, then log out again without this check
                        b_2.e?.closeShift()
                        progressDialog?.dismiss()
                        logout(
                            context,
                            stopService,
                            true,
                            shouldTryInterruptServicesForForceLogoutResult,
                            isClearLocalCache
                        )
                    }
                    // Returning here means nothing is cleared until the coroutine re-enters
                    // logout.
                    return
                }
            }
        }


        EventBus.post(TagEvent("LogoutInteractor"))

        // A true value skips this whole block. Such a call only removes the two timestamp keys,
        // clears the cache and temporary tables, and then stops or restarts.
        if (!shouldTryInterruptServicesForForceLogoutResult) {
            if (AppSettings.getInt("DRIVER_TYPE", 1) == 0) {
                // Each table delete has its own try, so a failure on one table still lets the next
                // one run. A null database skips the delete.
                try {
                    val db = DatabaseHolder.getDatabase()
                    if (db != null) db.delete("table_messages", null, null)
                } catch (e: Exception) {
                    DatabaseHolder.handleDbException(e)
                }
                try {
                    val db = DatabaseHolder.getDatabase()
                    if (db != null) db.delete("table_support_messages", null, null)
                } catch (e: Exception) {
                    DatabaseHolder.handleDbException(e)
                }
            }
            // The radius is reset to -1, and radius selection is enabled again if it was turned
            // off.
            apSettingsHolder.saveRadius(-1)
            if (!apSettingsHolder.enabled) {
                apSettingsHolder.enabled = true
                AppSettings.settingsSelectionRadiusEditable.setEnabled(true)
            }
            WorkStatusManager.status = DriverStatus.DEFAULT
            WorkStatusManager.previousStatus = DriverStatus.DEFAULT
            WorkStatusManager.lastRecord = null
            MiscUtils.scheduler?.reset()
            networkCrypto.clearKeys()
            // A value of -1 marks the times as never attempted, so the settings reload from
            // scratch after the next login.
            pultSettings.isInitialized = false
            pultSettings.lastAttemptTime = -1
            pultSettings.lastSuccessTime = -1
            pultSettings.settings = null


            DriverRatingManager.lastRefreshTime = -1
            DriverRatingManager.lastAttemptTime = -1

            val cfgManager = AppHelper2.defaultConfig
            if (cfgManager != null) {
                cfgManager.lastSyncTime = -1
                cfgManager.lastAttemptTime = -1
                cfgManager.cachedState = null
            }

            // This call is not awaited. The rest of logout, including the restart, can run before
            // clearing finishes.
            scope.launch {
                balanceHelper.clear()
            }

            // These keys remove the driver's identity, balance, location and terminal credentials,
            // so the next start appears unregistered.
            AppSettings.remove("DRIVER_ID")
            AppSettings.remove("IS_REGISTERED")
            AppSettings.remove("DRIVER_FULL_NAME")
            AppSettings.remove("DRIVER_BALANCE")
            AppSettings.remove("DRIVER_LAST_LOCATION")
            AppSettings.remove(AppSettings.driverTerminalCompanyId.key)
            AppSettings.remove(AppSettings.driverTerminalLogin.key)
            AppSettings.remove(AppSettings.driverTerminalPass.key)
            AppSettings.remove(AppSettings.priorityLastLoad.key)
            AppSettings.remove(AppSettings.priorityTotal.key)
        }
        // These two keys and the two tables below are cleared on every path that gets this far,
        // forced logout included.
        AppSettings.remove(AppSettings.notificationMessagingLastSendTimestamp.key)
        AppSettings.remove("SAVE_SETTINGS_TIMESTAMP")



        try {
            val db = DatabaseHolder.getDatabase()
            if (db != null) db.delete("table_cache", null, null)
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
        }
        try {
            val db = DatabaseHolder.getDatabase()
            if (db != null) db.delete("table_temporary", null, null)
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
        }
        // A local-cache-only call ends here, without stopping the service or restarting.
        if (isClearLocalCache) return
        // When stopService is set, BaseService is stopped and the close-all-windows broadcast is
        // sent. Otherwise the app restart call runs.
        if (stopService) {
            ctx.stopService(Intent(ctx, BaseService::class.java))
            ctx.sendBroadcast(Intent("ru.seltetia.android.pult.action.CLOSE_ALL_WINDOWS"))
        } else {
            c_2.restartApp(ctx)
        }

    }
}
