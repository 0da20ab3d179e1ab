/*
 * Runs one pass of the service's periodic upkeep: each block compares the current time with a
 * timestamp stored on BaseService and, when its interval has passed, stamps it again and does or
 * launches its work. The blocks share flags on the service: isRunning asks for a settings reload
 * and is cleared by ilsStep on success, and isStopping marks a paid-waiting refresh in flight and
 * is cleared by gruzStep when it ends. Long work is launched in serviceScope so the tick itself
 * does not wait for it. The pass stops early on unregistered devices and always ends by awaiting
 * backgroundTick.
 */
package app.coroutines5

import app.sound.PluralSound
import app.sound.AnalyticsEvent
import app.locale.LocaleUtils
import app.order3.ConfigInfo as OrderOriginalType
import app.settings2.WorkStatusManager
import app.order3.OrderSource
import app.orders2.OrdersPoolType
import app.settings.AppSettings
import app.settings.PendingKey
import app.sound.CachedSound
import app.sound.SoundRepository
import app.util.AppUtils as TemporaryDataStore
import app.util4.AutoTheme
import app.util4.DayPhase
import app.utils.AppUtils
import app.status.DriverStatus
import app.base.BaseMvpActivity
import pult.alerts.ApWindowController
import ru.seltetia.android.pult.service.BaseService
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderActivity
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderF2Dialog
import android.content.Intent
import app.permissions.PermissionHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Periodic work of BaseService: each block in tick() runs once its own interval has passed.
class ServiceTickJob(private val service: BaseService) {

    suspend fun loadOrdersStep() {
        service.poolILSOrdersLoader
            .loadOrders(OrdersPoolType.BaseService, false)
    }

    suspend fun shiftStep() {
        service.statusSender.requestShiftAction()
    }

    suspend fun driverStep() {
        service.networkClient.runBalanceJob(false)
    }

    /**
     * Fetches the user session on the io dispatcher inside the job stored in gruzJob; on a failed
     * result isRunning stays set, so a later tick launches the reload again once this job is no
     * longer active.
     */
    suspend fun ilsStep() {
        val repository = service.userSession
        val result = withContext(repository.dispatchers.io) {
            repository.fetch()
        }
        // A successful reload clears the request for another one.
        if (result.isOk) {
            service.isRunning.set(false)
        }
    }

    suspend fun gruzStep() {
        // The finally clears isStopping even when refreshTariffs throws; otherwise the
        // paid-waiting block in tick would never launch again. lastIlsRequestTime is stamped only
        // when the refresh succeeds, so after a failure the three-hour test keeps passing and the
        // refresh is retried once a minute.
        try {
            service.priteNiaHelper.refreshTariffs()
        } finally {
            service.isStopping.set(false)
        }
        service.lastIlsRequestTime = System.currentTimeMillis()
    }

    suspend fun tick() {
        // Stamped before the registration check, so this time advances on every tick, even while
        // the device is not registered.
        service.lastSlowTimerTick.set(System.currentTimeMillis())
        if (!AppSettings.getBoolean("IS_REGISTERED", false)) {
            return
        }
// settings reload
        if (service.gruzJob?.isActive != true) {
            // Reloads when a reload was requested, or when more than 5 minutes have passed since
            // the last attempt and either the settings were saved over 3 hours ago or no DRIVER_ID
            // is stored. With no saved timestamp the default of -1 gives a difference of decades,
            // so the settings count as stale. Math.abs keeps a clock set backwards from blocking
            // the check.
            if (service.isRunning.get() ||
                (Math.abs(System.currentTimeMillis() - service.lastBroadcastTime) > 5L*60*1000 &&
                    (Math.abs(System.currentTimeMillis() - AppSettings.getLong("SAVE_SETTINGS_TIMESTAMP", -1L)) > 3L*60*60*1000 ||
                        (AppSettings.getString("DRIVER_ID", "") ?: "").length == 0))
            ) {
                AppUtils.log("BaseService", "reload_settings")
                // Stamped before the launch, so a failed reload is not repeated for 5 minutes
                // unless isRunning is still set.
                service.lastBroadcastTime = System.currentTimeMillis()
                service.gruzJob = service.serviceScope.launch {
                    ilsStep()
                }
            }
        }
// paid waiting settings reload
        if (!service.isStopping.get() && Math.abs(System.currentTimeMillis() - service.lastGruzRequestTime) > 60 * 1000) {
            // Refreshes at most once a minute, and only when the last successful refresh is over 3
            // hours old or no timer job exists yet.
            if (Math.abs(System.currentTimeMillis() - service.lastIlsRequestTime) > 3 * 60 * 60 * 1000 ||
                service.priteNiaHelper.getTimerJob() == null) {
                AppUtils.log("BaseService", "reload_pay_waiting_settings")

                service.lastGruzRequestTime = System.currentTimeMillis()
                // Set before the launch, so the next tick cannot start a second refresh while this
                // one runs.
                service.isStopping.set(true)
                service.serviceScope.launch {
                    gruzStep()
                }
            }
        }
// sounds sync
        if (Math.abs(System.currentTimeMillis() - service.lastPriteNiaTime) >= 5*60*1000) {
            service.lastPriteNiaTime = System.currentTimeMillis()
            val ctx = service
            // check if download is necessary
            try {
                // The flag is read and then cleared, so only the first sync after it is set checks
                // versions; its default of true makes the first sync on a fresh install check
                // them.
                val needCheck = AppSettings.getBoolean(
                    "TEMP_SOUNDS_NEED_CHECK_VERSIONS_BOOL409", true)
                AppSettings.setBoolean("TEMP_SOUNDS_NEED_CHECK_VERSIONS_BOOL409", false)
                val language = LocaleUtils.resolveLanguage(ctx)
                val manifest = SoundRepository.resolveLanguage(language)
                val langArchive = manifest.status
                val toLoad = ArrayList<CachedSound>()
                // A plain cached sound adds at most one entry and a plural sound up to three, one
                // for each form that is not cached.
                for (sound in AnalyticsEvent.values()) {
                    val s = sound.sound
                    if (s is CachedSound) {
                        if (!SoundRepository.isSoundCached(ctx, manifest, needCheck, s)) {
                            toLoad.add(s)
                        }
                    } else if (s is PluralSound) {
                        if (!SoundRepository.isSoundCached(ctx, manifest, needCheck, s.oneForm)) {
                            toLoad.add(s.oneForm)
                        }
                        if (!SoundRepository.isSoundCached(ctx, manifest, needCheck, s.fewForm)) {
                            toLoad.add(s.fewForm)
                        }
                        if (!SoundRepository.isSoundCached(ctx, manifest, needCheck, s.manyForm)) {
                            toLoad.add(s.manyForm)
                        }
                    }
                }
                // Any exception in this block is swallowed, and lastPriteNiaTime was already
                // stamped, so the next attempt comes 5 minutes later.
                if (toLoad.isNotEmpty()) {
                    AppUtils.log("SoundsRepository", "sync $langArchive to_load=[${toLoad.joinToString(", ")}]")
                    SoundRepository.downloadSounds(ctx, manifest, toLoad)
                } else {
                    AppUtils.log("SoundsRepository", "sync $langArchive nothing to load")
                }
            } catch (_: Exception) {
            }
        }
// order distances
        if (Math.abs(System.currentTimeMillis() - service.lastOrdersRequestTime) >= 30000) {
            service.lastOrdersRequestTime = System.currentTimeMillis()
            // Every 30 seconds the map layer gets the currently loaded pool orders and a request
            // for their road distances.
            service.mapLayerController.updateOrders(service.poolILSOrdersLoader.loadedOrders)
            service.mapLayerController.requestRoadDistances(service.poolILSOrdersLoader.loadedOrders)
        }
// restart the main timer if it stopped ticking
        if (Math.abs(System.currentTimeMillis() - service.lastFastTimerTick.get()) >= 10000) {
            if (service.fastTimerJob != null) {
                service.fastTimerJob!!.cancel(null)
            }
            service.startFastTimer()
            AppUtils.log("BaseService", "restart main timer")
        }
// quanetro
        if (Math.abs(System.currentTimeMillis() - service.lastLocalCheckTime) > 15000) {
            service.lastLocalCheckTime = System.currentTimeMillis()
            val order = service.executingOrdersHelper.getActiveOrder()
            val type = if (order != null) order.quanetroType else null
            // Stops only while the client is in the car, the active order has a quanetro type
            // other than NONE, and cancelling is no longer available.
            if (WorkStatusManager.getStatus() == DriverStatus.CLIENT_IN_CAR && type != null && type != OrderOriginalType.NONE && !service.priteNiaHelper.isCancelAvailable()) {
                service.priteNiaHelper.stop()
            }
        }
// auto theme
        val ctx = service
        // lastUpdateMillis is stamped only while auto theme is enabled, so while it is off the
        // setting is read again on every tick.
        if (Math.abs(System.currentTimeMillis() - AutoTheme.lastUpdateMillis) > 60 * 1000) {
            if (AppSettings.getBoolean("SETTINGS_AUTO_THEME_ENABLED", false)) {
                AutoTheme.lastUpdateMillis = System.currentTimeMillis()
                val phase = AutoTheme.getDayPhase()
                // Broadcasts only on a change into DAY or NIGHT; any other phase leaves the stored
                // phase and the theme as they are.
                if (AutoTheme.phase != phase &&
                    (phase == DayPhase.DAY || phase == DayPhase.NIGHT)
                ) {
                    AutoTheme.phase = phase
                    AppUtils.log("AutoThemeHelper", "notify $phase")
                    ctx.sendBroadcast(
                        Intent("ru.seltetia.android.pult.action.TIME_OF_DAY_CHANGED")
                    )
                }
            }
        }
// order confirmation windows: drop expired ones, show the others again
        synchronized(service.apWindowController.ordersMap) {
            if (service.apWindowController.ordersMap.isNotEmpty()) {
                val map = service.apWindowController.ordersMap
                // Keys are collected and removed after the loop, since removing from the map while
                // its entry iterator is in use would break the iteration.
                val toDelete = HashSet<Long>()
                val iterator = map.entries.iterator()
                while (iterator.hasNext()) {
                    val info = iterator.next().value
                    val isHand = info.type == OrderSource.HAND
                    val ttl = ApWindowController.timeoutMillis(isHand)
                    val className = if (isHand) ConfirmOrderF2Dialog::class.java.name else ConfirmOrderActivity::class.java.name
                    if (System.currentTimeMillis() - info.startTime >= ttl) {
                        toDelete.add(info.order.timestamp)
                        AppUtils.log("APWindowController", "ttl, delete ${info.order.timestamp}")
                    } else if (System.currentTimeMillis() - info.deadline >= 3500) {
                        if (!info.sent || service.apWindowController.getTaskId(className) == null) {
                            // deadline holds the time of the last show attempt, so the 3.5-second
                            // wait starts again from here.
                            info.deadline = System.currentTimeMillis()
                            val attempts = info.attempts + 1
                            info.attempts = attempts
                            AppUtils.log("APWindowController", "next attempt ${info.order.timestamp}")
                            service.apWindowController.showOrder(info.type, info.order, attempts)
                        }
                    }
                }
                if (toDelete.isNotEmpty()) {
                    synchronized(service.apWindowController.ordersMap) {
                        for (key in toDelete) {
                            map.remove(key)
                            AppUtils.log("APWindowController", "remove $key")
                        }
                    }
                }
                service.apWindowController.bringWindowsToTop()
            }
        }
// resend unsent tickets
        if (Math.abs(System.currentTimeMillis() - service.lastRateOrderTime) >= 180000L) {
            service.lastRateOrderTime = System.currentTimeMillis()
            // Each stored entry maps an order id to an attempt count; an unparseable count becomes
            // 10.
            val stored = TemporaryDataStore.getTemporaryEntries(PendingKey.DIDNT_SEND_TICKETS, null)
            if (stored.isNotEmpty()) {
                AppUtils.log("BaseService", "tickets resend")
                for ((key1, value) in stored) {
                    val attemptCount = value.toIntOrNull() ?: 10
                    val orderId = key1.toLongOrNull() ?: -1L
                    // A key that is not a number, or that reads as -1, becomes the -1 sentinel and
                    // its entry is deleted; for example "abc" is removed and never sent.
                    if (orderId != -1L) {
                        service.sendTicket(attemptCount, orderId)
                    } else {
                        AppUtils.log("BaseService", "tickets delete (1)")
                        TemporaryDataStore.deleteTemporaryData(PendingKey.DIDNT_SEND_TICKETS, key1)
                    }
                }
            }
        }
// permissions
        if (service.lastHistoryTime < 0) {
            service.lastHistoryTime = System.currentTimeMillis()
        } else {
            if (System.currentTimeMillis() - service.lastHistoryTime > BaseService.ILS_RETRY_INTERVAL_MS &&
                PermissionHelper.isBatteryRestricted(service) && service.pultPermissionsHelper.shouldAskAgain()
            ) {
                service.backgroundScope.launch {
                    service.requestIgnoreBatteryOptimizations()
                }
            }
        }
// final
        withContext(service.backgroundScope.coroutineContext) {
            service.backgroundTick()
        }
    }
}
