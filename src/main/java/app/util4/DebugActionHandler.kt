/*
 * Runs one debug or maintenance command, chosen by an ActionType and an optional string payload,
 * against the server list, the log files, the local database or app state. run() branches on the
 * action once: some branches change global objects such as ServerManager, Logger2 or
 * DatabaseHolder directly. Others hand their result to the CommandProcessor host. The purge,
 * update, sequence-event and clear-data branches end by launching host.onDebugActionDone in the
 * host.extra.value scope, so that callback runs as a separate coroutine after run has done its own
 * work. SEND_ADDITIONAL_LOG builds a multi-line text report and passes it to
 * host.sendAdditionalLog the same way.
 */
package app.util4

import app.maps.util.DeliverySpec
import app.util.AppUtils
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.cache2.DetailsCache
import app.geo.ActionType
import app.logcache.LogFileGroup
import app.logcache.LogWriter
import app.logging.Logger2
import app.map4.CommandProcessor
import app.coroutine.PultSettings
import app.maps.util.AppType
import app.maps.util.LogFileInfo
import app.permissions.PermissionHelper
import app.settings.AppSettings
import app.settings.DatabaseHolder
import app.settings.SettingsStore
import app.settings.TableName
import app.settings2.WorkStatusManager
import app.di.AppComponentHolder
import app.util3.AppHelper2
import encoding.CountryProvider
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import server.ServerManager

class DebugActionHandler(
    private val action: ActionType,
    private val payload: String?,
    private val context: Context,
    private val host: CommandProcessor,
) {

    suspend fun run() {
        val logger = Logger2

        when (action) {
            ActionType.ADD_SERVER_IP -> {
                // A null payload, or a parse that yields null or an empty list, leaves the server
                // list unchanged.
                val list = payload?.let { AppUtils.parseServers(it) }
                if (list != null && list.isNotEmpty()) {
                    server.ServerManager.addServerAddresses(list)
                }
            }

            ActionType.RESET_ADDITIONAL_SERVERS -> {
                server.ServerManager.log("clearAddedServerAddresses")
                // prefs may be null, and then only the reload flag is set; needsReload is raised
                // in every case.
                val sp = server.ServerManager.prefs
                sp?.addedServerAddresses = emptySet()
                server.ServerManager.needsReload = true
            }

            // Both hour variants pass 0 to sendLogs, the same argument, while the day actions
            // below pass -1.
            ActionType.SEND_LOG_PREVIOUS_HOUR, ActionType.SEND_LOG_CURRENT_HOUR -> {
                logger.sendLogs(0)
            }

            ActionType.SHOW_PARTICIPATE_DIALOG -> {
                logger.sendLogs(-1)
            }

            ActionType.SEND_LOG_CURRENT_DAY -> {
                logger.sendLogs(-1)
            }
            ActionType.SEND_SPECIFIC_LOG_FILE_DAY ->{
                // Only payloads that parse as an integer of zero or less reach sendLogs. For
                // example, "-2" sends sendLogs(-2), while "3" or "abc" does nothing.
                val days = payload?.toIntOrNull()
                if (days != null){
                    if (days <= 0){
                        logger.sendLogs(days)
                    }
                }
            }

            ActionType.OPEN_LOG_FILE_FOR_SENDING -> {
                logger.openLogFileForSending()
            }

            ActionType.PURGE_LOG_DIRECTORY -> {
                // Deletion uses the directory of the current file logger. If there is no logger,
                // nothing is removed, but the done callback still fires.
                val previousLogWriter = Logger2.fileLogger
                if (previousLogWriter != null) {
                    val dir = previousLogWriter.dir
                    try {
                        if (dir.exists()) {
                            LogWriter.deleteDir(dir)
                        }
                    } catch (ignore: Throwable) {
                    }
                }
                host.extra.value.launch { host.onDebugActionDone(action) }
            }

            ActionType.APPLY_DRIVER_UPDATE -> {
                AppHelpers.openUpdateScreen(
                    ru.seltetia.android.pult.application.PultApp.context,
                    DeliverySpec.UPGRADE_APP,
                    24
                )
                host.extra.value.launch { host.onDebugActionDone(action) }
            }

            ActionType.SEND_ADDITIONAL_LOG -> {
                // The report is built by appending lines to rev: the fixed first line, driver id,
                // app type and driver type, then work status and current order id, then the
                // fallback country lookup.
                var rev = "googlePlayCabline 2.59.8 (409)"
                val id = AppSettings.getString("DRIVER_ID", "") ?: ""
                val appType = AppType.findOrDefault(
                    AppType.UNKNOWN, AppSettings.getString(
                        "APP_TYPE",
                        "UNKNOWN"
                    )
                )
                val drtp = AppSettings.getInt("DRIVER_TYPE", 1)
                rev += "\n" + "id=" + id + " " + appType.name + " drtp=" + drtp
                val ds = WorkStatusManager.getStatus()
                val omo = AppComponentHolder.component().executingOrdersHelperProvider.get().currentOrderId
                rev += "\n" + ds + " oid=" + omo
                val origin =
                    CountryProvider.fallbackLookup
                        .value
                rev += "\n" + origin
                // The version suffix is added only when getMiuiVersionName returns non-empty text.
                // It strips every "V" and parses the rest as an integer, so "V12" gives 12. A
                // value such as "V12.5" fails to parse and is reported as -1.
                if (!TextUtils.isEmpty(app.util3.AppHelper2.getMiuiVersionName())) {
                    var miui = app.util3.AppHelper2.getMiuiVersionName()
                    var miuiversion = -1
                    if (miui != null) {
                        try {
                            miuiversion = miui!!.replace("V", "").toInt()
                        } catch (ignore: Exception) {
                        }
                    }
                    rev += "\n" + "miUi v" + miuiversion
                }
                var perm = ""
                // Each permission from both helper lists is reported as "name true/false" on its
                // own line, using checkSelfPermission against this handler's context.
                for (permission in PermissionHelper.runtimePermissions.value as ArrayList<String>) {
                    val granted = ContextCompat.checkSelfPermission(this.context, permission) == PackageManager.PERMISSION_GRANTED
                    perm += "\n" + permission + " " + granted
                }
                for (permission in PermissionHelper.extraPermissions.value as List<String>) {
                    val granted = ContextCompat.checkSelfPermission(this.context, permission) == PackageManager.PERMISSION_GRANTED
                    perm += "\n" + permission + " " + granted
                }
                // POST_NOTIFICATIONS exists as a runtime permission only from API 33 (TIRAMISU),
                // so it is checked only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val granted = ContextCompat.checkSelfPermission(this.context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                    perm += "\n" + Manifest.permission.POST_NOTIFICATIONS + " " + granted
                }
                val canDrawOverlays: Boolean = ClipboardHelper.canDrawOverlays(this.context)
                perm += "\n" + "Can draw overlays " + canDrawOverlays
                val hasOverlays: Boolean = ClipboardHelper.hasOverlays(this.context)
                perm += "\n" + "Overlays present " + hasOverlays
                val isLowRam: Boolean = ClipboardHelper.isLowRamDevice(this.context)
                perm += "\n" + "isLowRamDevice " + isLowRam
                val opmode = app.util3.AppHelper2.checkAppOp(
                    this.context, 24
                )
                perm += "\n" + "overlaysOpResult " + opmode
                // The two extra app-op checks, 10020 and 10021, are made under the same non-empty
                // getMiuiVersionName condition as the version line above.
                if (!TextUtils.isEmpty(app.util3.AppHelper2.getMiuiVersionName())) {
                    perm += "\n" + "Xiaomi:"
                    val showWhenLocked = app.util3.AppHelper2.isAppOpAllowed(
                        this.context, 10020
                    )
                    perm += "\n" + "SHOW_WHEN_LOCKED " + showWhenLocked
                    val backgroundStart = app.util3.AppHelper2.isAppOpAllowed(
                        this.context, 10021
                    )
                    perm += "\n" + "BACKGROUND_START_ACTIVITY " + backgroundStart
                }
                rev += "\n\n" + "Permissions:" + perm
                // файлы логов, сгруппированные по папкам
                val previousLogWriter2 = Logger2.fileLogger
                // A group is built for the log directory's own files, but only if there are any.
                // Every subdirectory one level down also gets a group, even an empty one; deeper
                // levels are not counted.
                val logGroups: Collection<LogFileGroup>? = if (previousLogWriter2 != null) {
                    val dir = previousLogWriter2.dir
                    val groups = ArrayList<LogFileGroup>()
                    try {
                        if (dir.exists() && dir.isDirectory) {
                            val rootFiles = ArrayList<LogFileInfo>()
                            val files = dir.listFiles()
                            if (files != null) {
                                for (file in files) {
                                    if (file.isFile) {
                                        rootFiles.add(LogFileInfo(file.name, Date(file.lastModified())))
                                    }
                                }
                            }
                            if (rootFiles.isNotEmpty()) {
                                groups.add(LogFileGroup(rootFiles, dir.name))
                            }
                            val entries = dir.listFiles()
                            if (entries != null) {
                                for (subDir in entries) {
                                    if (subDir.isDirectory) {
                                        val subFiles = ArrayList<LogFileInfo>()
                                        val innerFiles = subDir.listFiles()
                                        if (innerFiles != null) {
                                            for (file in innerFiles) {
                                                if (file.isFile) {
                                                    subFiles.add(LogFileInfo(file.name, Date(file.lastModified())))
                                                }
                                            }
                                        }
                                        groups.add(LogFileGroup(subFiles, subDir.name))
                                    }
                                }
                            }
                        }
                    } catch (ignore: Throwable) {
                    }
                    groups
                } else {
                    null
                }
                // Groups are rendered as "dirName files=N" joined by ", ", for example "logs
                // files=2, a files=3". With no file logger, or no groups, the text is "empty".
                val list = if (logGroups != null && logGroups.isNotEmpty()) {
                    logGroups.joinToString(", ", transform = { groupLogFile ->
                        groupLogFile.dirName + " files=" + groupLogFile.files.size
                    })
                } else {
                    "empty"
                }
                rev += "\n\n" + "Logs:" + "\n" + list
                // The report is handed to the host in its own scope; run returns without waiting
                // for the send.
                host.extra.value.launch {
                    host.sendAdditionalLog(rev)
                }
            }

            ActionType.START_TICK_DEBUG -> {
                val pul = host.pultSettings
                PultSettings.launchTicker(pul)
            }
            ActionType.SEND_SEQ_EVENT -> {
                // run suspends here until sendSeqEvent finishes in the cache scope's context, and
                // only then schedules the done callback.
                withContext(DetailsCache.cacheScope.coroutineContext) {
                    DetailsCache.sendSeqEvent()
                }
                host.extra.value.launch { host.onDebugActionDone(action) }
            }
            ActionType.CLEAR_LOCAL_DATA -> {
                try {
                    val db = DatabaseHolder.getDatabase()

                    if (db != null) {
                        // Each table is deleted separately, so a failure on one table is passed to
                        // handleDbException and the loop continues with the rest.
                        for (value in TableName.entries) {
                            try {
                                db.delete(value.tableName, null, null)

                            } catch (ex: Exception) {
                                DatabaseHolder.handleDbException(ex)
                            }
                        }
                        // The settings cache is cleared only when a database was obtained.
                        SettingsStore.cache.clear()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // The restart and the done callback happen whether or not the clearing above
                // succeeded.
                com.bumptech.glide.c_2.restartApp(this.context)
                host.extra.value.launch { host.onDebugActionDone(action) }
            }
        }


    }
}
