/*
 * Runs many small, mostly timer-driven jobs through one suspend lambda type. An integer kind picks
 * the body, and target supplies the object that body works on. The coroutine machinery calls
 * create to get a fresh copy bound to a completion, then calls invokeSuspend on that copy; invoke
 * does both steps at once. Kind 2 is the exception in create: the value passed to the lambda
 * becomes the target, so the body sees an emitted value instead of a captured receiver. Each
 * branch casts target to the type it expects, so pairing a kind with the wrong target throws
 * ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import app.coroutines3.OrderAction
import app.bankcard.BankCardHoldManager
import app.cache.CacheDetails
import app.cache2.WorkManagerTag
import app.chat2.ChatSession
import app.common.ObjectPair
import app.common2.MessageResources
import app.confirm.ConfirmTick
import app.coroutines.CoroutineLauncher
import app.coroutines3.PriceStatus
import app.crypto.CryptoUtils
import app.filters.CapturingFilter
import app.filters2.IndexedFilter
import flow.FlowLauncher
import androidx.work.Logger
import app.maps.util.PaymentType
import app.parking.data.ParkingZone
import app.notification.AppNotificationManager
import app.pritenia.PriteNiaHelper
import app.background.SwitchFunctionReference
import app.cache2.DetailsCache
import app.settings.AppSettings
import app.settings2.DriverState
import app.settings2.ExecutingOrdersState
import app.settings2.WorkStatusManager
import app.settings4.RegistrationSettings
import app.settings4.RemoteEmploymentSettings
import app.sound.AnalyticsEvent
import app.sound.ActionPayload
import app.sound.SoundPlayer
import app.state.StateRefresher
import androidx.work.impl.model.WorkSpec
import app.coroutines.CoroutineCollector
import app.coroutines.SuspendTask
import app.quanetro.HoldInfo
import quanetro.QuanetroTariffCache
import app.tcp.ConnectionState
import app.ticks.TickDispatcher
import app.util2.PeriodicLaunchers
import app.utils.AppUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import java.util.Calendar
import java.util.HashMap

import kotlinx.coroutines.launch
import moxy.presenterScope

import ru.seltetia.android.pult.mvp.presenter.BookOrderPresenter
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter
import ru.seltetia.android.pult.mvp.presenter.ILSOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.MapOverlayDriversQueuePresenter
import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter
import ru.seltetia.android.pult.mvp.presenter.PTKDiscountPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerDriversMapPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerMinimalkasPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolOpenOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerLorvoDexPresenter
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderF2Presenter
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.PoolAuctionOrdersPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexPresenter
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationAutoPresenter

/**
 * Shared suspend lambda whose body is chosen by [kind]; [target] holds the captured receiver,
 * or the emitted value for kind 2.
 */
internal class DispatchedSuspendLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Selects which branch of invokeSuspend runs. It is fixed at construction and passed on by
     * create, so every copy runs the same body. The arity constructor always sets it to 2.
     */
    @JvmField
    val kind: Int

    /**
     * Object the chosen branch casts and acts on. For kind 2, create overwrites it with the
     * lambda's first argument, which that branch then treats as a String.
     */
    @JvmField
    var target: Any? = null

    /**
     * Used for the value-receiving kind 2. Target stays null until create fills it, and arity goes
     * to SuspendLambda unchanged.
     */
    constructor(arity: Int, completion: Continuation<Any?>?) : super(arity, completion) {
        kind = 2
    }

    /**
     * Binds a receiver and a kind. Arity is fixed at 2 to match Function2.
     */
    constructor(target: Any?, completion: Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.target = target
    }

    /**
     * Returns a new instance rather than reusing this one, so each run gets its own continuation.
     * For kind 2 the value argument becomes the target; for every other kind it is ignored and the
     * original target is reused. For example, a kind 2 lambda created with the value "timeout"
     * yields a copy whose body logs "timeout".
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val copy = if (kind == 2) {
            val lambda = DispatchedSuspendLambda(2, completion as Continuation<Any?>)
            lambda.target = value
            lambda
        } else {
            DispatchedSuspendLambda(target, completion as Continuation<Any?>, kind)
        }
        // Unchecked cast only; the returned object is the copy built above.
        val typed = copy as Continuation<Unit>
        return typed
    }

    /**
     * Used when the lambda is called as a plain Function2. The second argument must be a
     * Continuation or the cast throws. The body runs at once with a successful Unit result, and
     * the call returns whatever the branch returns.
     */
    override fun invoke(first: Any?, second: Any?): Any? =
        (create(first, second as Continuation<*>) as DispatchedSuspendLambda).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows a failure handed in by the resuming continuation before any branch runs, so a
        // failed resume never reaches a body.
        result.getOrThrow()
        when (kind) {
            0 -> {
                PultSettings.loadFromCache(target as PultSettings)
                return Unit
            }
            1 -> {
                // Both collectors below run only while something subscribes to stateFlow. With
                // zero subscribers both are cancelled, which ties the collection work to the
                // presence of observers.
                val settings = target as ExecutingOrdersState
                val scope = settings.scope
                val inZone = settings.stateFlow.subscriptionCount.value > 0
                if (inZone) {
                    // The isInactive check stops a second collector from starting while the stored
                    // one still runs. A newly started Job replaces the stored one.
                    if (PeriodicLaunchers.isInactive(settings.job)) {
                        val flow = WorkStatusManager.workStatus
                        val ref = SwitchFunctionReference(2, settings, ExecutingOrdersState::class.java, "onWorkStatusChanged",
                            "onWorkStatusChanged(Ltgf/pult/network/constants/WorkStatuses;)V", 4, 1)
                        // Each value of WorkStatusManager.workStatus is passed to
                        // onWorkStatusChanged on the same settings object, collected in
                        // settings.scope.
                        settings.job = FlowLauncher.collectIn(CoroutineCollector(flow, ref, 5), scope)
                    }
                } else {
                    // A null job means nothing was started, so there is nothing to cancel.
                    settings.job?.cancel(null)
                }
                if (inZone) {
                    if (PeriodicLaunchers.isInactive(settings.secondaryJob)) {
                        val flow = settings.executingOrdersHelper.ordersFlow
                        val ref = SwitchFunctionReference(2, settings, ExecutingOrdersState::class.java, "setExecutingOrdersChanged",
                            "setExecutingOrdersChanged(Ljava/util/List;)V", 4, 2)
                        // Same pattern for the executing orders list, which is delivered to
                        // setExecutingOrdersChanged and stored in secondaryJob.
                        settings.secondaryJob = FlowLauncher.collectIn(CoroutineCollector(flow, ref, 5), scope)
                    }
                } else {
                    settings.secondaryJob?.cancel(null)
                }
                return Unit
            }
            2 -> {
                // Here target is the emitted value, not a receiver. If it is not a String, the
                // cast throws.
                android.util.Log.e("SessionConfigFetcher", "Error failing to fetch the remote configs: " + target as String)
                return Unit
            }
            3 -> {
                // The pair must hold RemoteEmploymentSettings first and RegistrationSettings
                // second, or the casts throw.
                val remote = target as ObjectPair
                val employment = remote.first as RemoteEmploymentSettings
                val settings = remote.second as RegistrationSettings
                // Any throwable from the migration is swallowed. The flag is set before any value
                // is copied, so a run that throws partway still counts as done on later runs.
                try {
                    if (!employment.remoteEmploymentMigrateOk) {
                        employment.remoteEmploymentMigrateOk = true

                        // Missing keys fall back to null for strings, -1 for the city and false
                        // for the two flags.
                        val phone = AppSettings.getString("REGISTRATION_PHONE", null)
                        settings.phone = phone

                        val smsCode = AppSettings.getString("REGISTRATION_SMS_CODE", null)
                        settings.smsCode = smsCode

                        val city = AppSettings.getInt("REGISTRATION_CITY", -1)
                        settings.cityId = city

                        val cityType = AppSettings.getString("REGISTRATION_CITY_TYPE", null)
                        settings.service = cityType

                        val country = AppSettings.getString("REGISTRATION_COUNTRY_CODE", null)
                        settings.countryCode = country

                        val sent = AppSettings.getBoolean("REGISTRATION_HAS_SENT_APPLICATION", false)
                        settings.driverApplicationSent = sent

                        val autoSent = AppSettings.getBoolean("REGISTRATION_UT_AUTO_WAS_SEND", false)
                        settings.carApplicationSent = autoSent

                        // Old keys are removed only after every value is copied. The three crypto
                        // key entries are removed without being copied anywhere.
                        AppSettings.remove("REGISTRATION_PHONE")
                        AppSettings.remove("REGISTRATION_SMS_CODE")
                        AppSettings.remove("REGISTRATION_CITY")
                        AppSettings.remove("REGISTRATION_CITY_TYPE")
                        AppSettings.remove("REGISTRATION_COUNTRY_CODE")
                        AppSettings.remove("REGISTRATION_HAS_SENT_APPLICATION")
                        AppSettings.remove("REGISTRATION_UT_AUTO_WAS_SEND")
                        AppSettings.remove("REGISTRATION_CRYPTO_KEY")
                        AppSettings.remove("REGISTRATION_CRYPTO_KEY_ID")
                        AppSettings.remove("REGISTRATION_CRYPTO_KEY_VALID_TO")
                    }
                }
                catch (ignored: Throwable) {
                }
                return Unit
            }
            4 -> {
                // Once closed is set, later ticks return here, so the timeout handling below runs
                // only once.
                val presenter = target as ConfirmOrderF2Presenter
                if (presenter.closed) return Unit
                // Seconds left on the confirmation. For example, a 30 s timeout with 12 s elapsed
                // shows 18 on the button; negative values are not shown.
                var remaining = WorkStatusManager.f2TimeoutSeconds - WorkStatusManager.elapsedSeconds()
                val timeoutSec = remaining
                if (remaining >= 0) {
                    presenter.viewState.setButtonCount(remaining.toInt())
                }
                // The elapsed time is read again here rather than reusing remaining. Closed is set
                // before onDone so that repeated ticks cannot finish the screen twice.
                if (WorkStatusManager.elapsedSeconds() >= WorkStatusManager.f2TimeoutSeconds) {
                    presenter.closed = true
                    DriverState.appendLogF2("Close, timeout")
                    presenter.showError("confirmationTimeout")
                    presenter.onDone()
                    return Unit
                }
                // The warning sound plays only when exactly 5 seconds remain. A tick that skips
                // that value also skips the sound, and warningPlayed stops a repeat if two ticks
                // land on 5.
                if (timeoutSec == 5L && !presenter.warningPlayed) {
                    presenter.warningPlayed = true
                    SoundPlayer.play(AnalyticsEvent.CONFIRM_ORDER_F2, ActionPayload.NORMAL)
                }
                return Unit
            }
            5 -> {
                // Runs on every tick, but the sound and countdown logic below acts at most once
                // per new whole second.
                val presenter = target as ConfirmOrderPresenter
                val handler = presenter.handler
                if (presenter.closed) return Unit
                // Milliseconds left, truncated to whole seconds. For example, a 20 s timeout with
                // 7,400 ms elapsed leaves 12,600 ms, which becomes 12.
                val timeoutMs = WorkStatusManager.confirmTimeoutSeconds * 1000L
                val timeoutSec = timeoutMs - WorkStatusManager.elapsed(java.util.concurrent.TimeUnit.MILLISECONDS)
                val elapsed = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(timeoutSec).toInt()
                // Handles only a changed, non-negative second. Other ticks still post a
                // ConfirmTick, with 1 as its last argument instead of 0.
                if (presenter.lastSecond != elapsed && elapsed >= 0) {
                    presenter.lastSecond = elapsed
                    handler.post(ConfirmTick(presenter, timeoutSec, elapsed, 0))
                    // A prepaid order uses twice the reminder period of other orders.
                    val orderIsUrgent = presenter.order?.isPrepaid == true
                    // The configured period is clamped as follows: a value of 0 or less gives 2,
                    // and a value at or above the timeout gives half the timeout. For example,
                    // with a 20 s timeout and a setting of 25, the period is 10; for a prepaid
                    // order it becomes 20.
                    var soundPeriod = if (!orderIsUrgent) {
                        val pultSettings = presenter.pultSettings
                        val remind = pultSettings.getSettingsOrDefault().confirmOrderSoundPeriodSec
                        var value = if (remind <= 0) {
                            2
                        } else if (remind >= WorkStatusManager.confirmTimeoutSeconds) {
                            WorkStatusManager.confirmTimeoutSeconds / 2
                        } else {
                            remind
                        }
                        value
                    } else {
                        val pultSettings = presenter.pultSettings
                        val remind = pultSettings.getSettingsOrDefault().confirmOrderSoundPeriodSec
                        var value = if (remind <= 0) {
                            2
                        } else if (remind >= WorkStatusManager.confirmTimeoutSeconds) {
                            WorkStatusManager.confirmTimeoutSeconds / 2
                        } else {
                            remind
                        }
                        value * 2
                    }
                    // At the halfway second the urgent sound plays, and regular reminders are held
                    // back for min(period, 4) seconds.
                    if (elapsed == WorkStatusManager.confirmTimeoutSeconds / 2) {
                        SoundPlayer.play(AnalyticsEvent.URGENTLY_CONFIRM_ORDER)
                        presenter.soundDelay = kotlin.math.min(soundPeriod, 4)
                    }
                    // Counts the hold-back down by one for each new second.
                    if (presenter.soundDelay > 0) {
                        presenter.soundDelay -= 1
                    }
                    val nowMs = System.currentTimeMillis()
                    // Whole seconds since the last reminder. A reminder plays when this is a
                    // nonzero multiple of the period: with a period of 3, a gap of 7 s plays
                    // nothing and a gap of 9 s plays.
                    val sinceSec = (nowMs - presenter.lastSoundTime) / 1000
                    if (presenter.soundDelay <= 0 && sinceSec != 0L && sinceSec % soundPeriod == 0L) {
                        presenter.lastSoundTime = System.currentTimeMillis()
                        if (orderIsUrgent) {
                            SoundPlayer.play(AnalyticsEvent.CONFIRM_ORDER_ON_TOMORROW, ActionPayload.LONG)
                        } else {
                            // The event depends on startZone: a positive value selects the
                            // minimum-cost variant.
                            val order = presenter.order!!
                            val event = if (order.startZone > 0) AnalyticsEvent.CONFIRM_ORDER_WITH_MIN_COST else AnalyticsEvent.CONFIRM_ORDER
                            SoundPlayer.play(event, ActionPayload.LONG)
                        }
                    }
                } else {
                    handler.post(ConfirmTick(presenter, timeoutSec, elapsed, 1))
                }
                // Checked on every tick, not only on a new second. After closing, it cancels the
                // presenter's timer job so ticks stop.
                if (WorkStatusManager.elapsed(java.util.concurrent.TimeUnit.SECONDS) >= WorkStatusManager.confirmTimeoutSeconds) {
                    presenter.closed = true
                    DriverState.appendLog("Confirmation timeout")
                    presenter.showError("confirmationTimeout")
                    presenter.timerJob?.cancel(null)
                    presenter.finish()
                }
                return Unit
            }
            6 -> {
                val presenter = target as ChatSession
                // Polls every 60 s once authorized and every 10 s otherwise. A running history
                // load prevents overlapping requests.
                val timeout = if (presenter.tcpClientWrapper.state.value == ConnectionState.AUTHORIZED) 60_000 else 10_000
                // lastMessageId is subtracted from the clock, so it must hold a millisecond time
                // for this interval test to work.
                if (System.currentTimeMillis() - presenter.lastMessageId > timeout && presenter.loadJob?.isActive != true) {
                    presenter.loadHistory()
                }
                return Unit
            }
            7 -> {
                // Subscribers are ticked one after another on this call, so a slow onTick delays
                // the ones after it.
                for (item in (target as TickDispatcher).subscribers()) {
                    item.onTick()
                }
                return Unit
            }
            8 -> {
                val manager = target as AppNotificationManager
                val notification = manager.currentEntry
                // Expired entries are dropped from the pending queue through the iterator, so the
                // queue is pruned during the walk itself.
                val snoozedIterator = manager.pendingQueue.iterator()
                while (snoozedIterator.hasNext()) {
                    val entry = snoozedIterator.next()
                    if (!entry.appNotificationEntity.lifetime.isActiveAt(System.currentTimeMillis(), entry.showedTimeAtMillis)) {
                        snoozedIterator.remove()
                    }
                }
                // The current entry was read before pruning; null means nothing is showing. When
                // it has expired, it is removed from the visible container if there is one,
                // cleared, and the next entry is shown.
                if (notification != null && !notification.appNotificationEntity.lifetime.isActiveAt(System.currentTimeMillis(), notification.showedTimeAtMillis)) {
                    manager.findVisibleContainer()?.dismissMatching { it == notification.appNotificationEntity }
                    manager.currentEntry = null
                    manager.showNext()
                }
                return Unit
            }
            9 -> {
                val helper = target as QuanetroTariffCache
                // Only stamps the time of the last request; nothing is fetched here.
                helper.lastRequestMillis.set(System.currentTimeMillis())
                return Unit
            }
            10 -> {
                val manager = target as BankCardHoldManager
                val dataHolder = manager.executingOrdersHelper
                val settings = manager.pultSettings
                val holdSettings = manager.prefs
                val helper = manager.quanetroHelper
                var holdInfo: HoldInfo? = null
                // A running quanetro holds against its calculated amount. Otherwise the
                // paid-waiting cost is used. In both branches nothing happens while a hold job is
                // running, so hold requests never overlap.
                if (helper.isCalculating()) {
                    // A running hold job blocks a new request, so only one hold is in flight at a
                    // time.
                    val holdJob = manager.blockJob
                    if (holdJob == null || !holdJob.isActive) {
                        // A threshold of 0 or less turns automatic holds off for this path.
                        val threshold = settings.getSettingsOrDefault().quanetroAutoHoldsDiffPrice
                        if (helper.isCalculating() && threshold > 0) {
                            val orderId = helper.calculation?.orderId
                            if (orderId != null) {
                                val costBase = helper.calculation
                                if (costBase != null) {
                                    val counters = costBase.stats
                                    // The hold amount is the current calculated price, together
                                    // with the running time and distance totals.
                                    holdInfo = HoldInfo(counters.timeTotal, counters.distanceTotal, helper.calculatePrice(false).price)
                                }
                                if (holdInfo != null) {
                                    val order = dataHolder.findOrder(orderId)
                                    if (order != null) {
                                        val id = order.orderId
                                        // Holds apply only to card orders whose id is not in the
                                        // disabled list.
                                        if (order.paymentTypeFirst == PaymentType.CARD) {
                                            val value = holdSettings.orderHoldsDisable
                                            if (value == null || !value.contains(id.toString())) {
                                                val held = holdSettings.getOrderHoldValue(orderId)
                                                val value2 = holdInfo.amount
                                                // The first time an order is seen, the amount is
                                                // only recorded. After that, a hold is requested
                                                // once the amount exceeds the stored value by at
                                                // least the threshold. For example, with 500 stored,
                                                // an amount of 560 and a threshold of 50, the
                                                // increase is 60, so a hold for 560 is requested.
                                                if (held != null) {
                                                    if (value2 > held.toInt()) {
                                                        val increase = value2 - held.toInt()
                                                        if (increase.compareTo(threshold) >= 0) {
                                                            manager.holdBankCard(order.cityId, id, value2)
                                                        }
                                                    }
                                                } else {
                                                    holdSettings.orderHolds.putEntry(orderId, value2)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    val helper2 = manager.priteNiaHelper
                    val holdJob = manager.blockJob
                    if (holdJob == null || !holdJob.isActive) {
                        // A threshold of 0 or less, or no executing order, turns this path off.
                        val threshold = settings.getSettingsOrDefault().priteNiaAutoHoldsDiffPrice
                        if (threshold > 0 && (helper2.executingOrderId != null)) {
                            val waitingOrderId = helper2.executingOrderId!!
                            var waitingCost = 0
                            if (helper2.active) {
                                val order = dataHolder.findOrder(waitingOrderId)
                                if (order != null) {
                                    val id = order.orderId
                                    if (order.paymentTypeFirst == PaymentType.CARD) {
                                        val value3 = holdSettings.orderHoldsDisable
                                        if (value3 == null || !value3.contains(id.toString())) {
                                            // The order cost is the base that the waiting charge
                                            // is added to.
                                            val szInt = order.cost
                                            if (helper2.executingOrderId != null) {
                                                val waitingOrder = helper2.executingOrdersHelper.findOrder(helper2.executingOrderId!!)
                                                if (waitingOrder != null) {
                                                    var lastWarning = helper2.pendingTariff
                                                    // A pending tariff takes priority; otherwise one is
                                                    // looked up for the order.
                                                    if (lastWarning == null) lastWarning = helper2.findTariff(waitingOrder)
                                                    if (lastWarning != null) {
                                                        val paTimeMs = helper2.waitingMillis
                                                        val basePrice = lastWarning.weight
                                                        if (paTimeMs > 0L) {
                                                            // The waiting charge is toMinutes of the waiting
                                                            // time times the tariff weight, truncated to Int. If
                                                            // toMinutes gives 3 and the weight is 10, the charge
                                                            // is 30.
                                                            val timeUnit = (PriteNiaHelper.toMinutes(paTimeMs) * basePrice).toInt()
                                                            waitingCost = timeUnit
                                                        }
                                                        val LinesInt = waitingCost + szInt
                                                        val held = holdSettings.getOrderHoldValue(waitingOrderId)
                                                        val value4 = held?.toInt()
                                                        // With no stored hold, the comparison is against the
                                                        // plain order cost. For example, a cost of 400 plus
                                                        // a charge of 30 gives 430; the increase of 30 meets
                                                        // a threshold of 20, so a hold for 430 is requested.
                                                        val holdSum = value4 ?: szInt
                                                        if (LinesInt > holdSum) {
                                                            val increase = LinesInt - holdSum
                                                            if (increase.compareTo(threshold) >= 0) {
                                                                manager.holdBankCard(order.cityId, id, LinesInt)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            11 -> {
                val presenter = target as BookOrderPresenter
                // Counts down once per tick and pushes each new value to the view. For example,
                // starting at 3 the view gets 2, 1 and 0, and on the next tick it closes.
                val remaining = presenter.maxSeconds
                if (remaining > 0) {
                    presenter.maxSeconds = remaining - 1
                    presenter.viewState.updateTimer(presenter.orderId, presenter.maxSeconds)
                } else {
                    val messageJob = presenter.confirmJob
                    // The view is not closed while a confirm job is still running.
                    if (messageJob == null || !messageJob.isActive) {
                        presenter.viewState.close()
                    }
                }
                return Unit
            }
            12 -> {
                val presenter = target as CreateOrderPresenter
                // Records the tick time even when no recalculation follows.
                presenter.lastTickTime = System.currentTimeMillis()
                // A price older than 240,000 ms (four minutes) is recalculated. The absolute
                // difference means a timestamp in the future also counts as expired.
                if (presenter.priceStatus == PriceStatus.OK && presenter.currentOrder != null && Math.abs(System.currentTimeMillis() - presenter.currentOrder!!.timestamp) > 240_000L) {
                    if (presenter.mode == OrderAction.CREATE) {
                        // Only CREATE mode resets the order time to the default before
                        // recalculating.
                        presenter.draft.time = CreateOrderPresenter.createDefaultTime()
                    }
                    AppUtils.log("CreateOrderPresenter", "Calculation expired")
                    // The recalculation is launched in presenterScope, because this body cannot
                    // suspend.
                    presenter.presenterScope.launch { presenter.recalculatePrice("validating_timer", false) }
                }
                return Unit
            }
            13 -> {
                val presenter = target as ILSOrdersPresenter
                // Counts down and shows the remaining value each tick.
                if (presenter.refreshIntervalSeconds > 0) {
                    presenter.refreshIntervalSeconds = presenter.refreshIntervalSeconds - 1
                    presenter.viewState.showSelectedPosition(presenter.refreshIntervalSeconds)
                } else {
                    val messageJob = presenter.takeOrderJob
                    // At zero, the view stays open showing 0 while a take-order job runs or an
                    // order is selected; -1 means none is selected. Otherwise the view closes.
                    if (messageJob != null && messageJob.isActive || presenter.selectedOrderId != -1L) {
                        presenter.viewState.showSelectedPosition(0)
                    } else {
                        presenter.viewState.close()
                    }
                }
                return Unit
            }
            14 -> {
                (target as MapOverlayDriversQueuePresenter).scheduleRefresh()
                return Unit
            }
            15 -> {
                (target as OrderDocumentsPresenter).viewState.showErrorInfo(MessageResources.statusMessage)
                return Unit
            }
            16 -> {
                (target as PTKDiscountPresenter).loadDiscount()
                return Unit
            }
            17 -> {
                val presenter = target as LayerDriversMapPresenter
                var flag = false
                val job = presenter.loadJob
                // Reloads drivers only when no load is running and the last load is more than one
                // minute old, in either clock direction.
                if (job == null || !job.isActive) {
                    if (Math.abs(System.currentTimeMillis() - presenter.lastLoadTime) > java.util.concurrent.TimeUnit.MINUTES.toMillis(1L)) {
                        flag = true
                    }
                }
                if (flag) {
                    presenter.loadDrivers()
                }
                return Unit
            }
            18 -> {
                val presenter = target as LayerMinimalkasPresenter
                val filterCal = presenter.selectedDate
                // Sunday (1) is moved to 8 and then everything shifts down by one, giving Monday 1
                // through Sunday 7.
                val filterWeekdayRaw = filterCal.get(Calendar.DAY_OF_WEEK)
                // For example, Saturday (7) stays 7 and becomes 6, while Sunday (1) becomes 8 and
                // then 7.
                val filterDay = if (filterWeekdayRaw == 1) 8 else filterWeekdayRaw
                val filterWeekday = filterDay - 1
                // Time of day as an HHMM number, so 14:05 becomes 1405. This lets schedule bounds
                // be compared as plain integers.
                val filterTimeInt = filterCal.get(Calendar.HOUR_OF_DAY) * 100 + filterCal.get(Calendar.MINUTE)
                val filterValue = Pair(filterWeekday, filterTimeInt)
                AppUtils.log("MIN_FILTER", filterValue.toString())
                val now = Calendar.getInstance()
                val rawWd = now.get(Calendar.DAY_OF_WEEK)
                val nowWraparoundDay = if (rawWd != 1) rawWd else 8
                val nowWeekday = nowWraparoundDay - 1
                val nowTimeInt = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE)

                // Work on copies so the presenter's own zones stay untouched
                var zones = presenter.minimalkas?.map { ParkingZone(it as ParkingZone) }?.toMutableList()
                // Without a zone list, nothing is rebuilt, and null is passed on to the task
                // below.
                if (zones != null) {
                    for (zone in zones) {
                        val schedule = zone.schedule
                        // Schedule entries matched by CapturingFilter for the chosen weekday and
                        // time are dropped before activity is computed.
                        schedule.removeAll(CapturingFilter(17, filterValue, presenter))
                        for (entry in schedule) {
                            val zoneWd = entry.daysOfWeek
                            // An entry is active only if: no custom time is set, the chosen
                            // weekday is today, the zone runs today, and now lies within
                            // startTime..endTime inclusive. For example, 900..1800 with now at
                            // 1405 is active.
                            val isToday = filterValue.first == nowWeekday
                            entry.active = !presenter.customTime && isToday && zoneWd.contains(nowWeekday) &&
                                    IntRange(entry.startTime, entry.endTime).contains(nowTimeInt)
                        }
                        // A zone is enabled exactly when at least one remaining schedule entry is
                        // active; a zone with an empty schedule is disabled.
                        val anyActive = schedule.isNotEmpty() && schedule.toList().any { it.active }
                        zone.enabled = anyActive
                    }
                }
                zones?.removeAll(IndexedFilter(22))
                // The filtered copies are handed to a SuspendTask launched in the presenter's
                // scope.
                CoroutineLauncher.launch(presenter.presenterScope, null, null,
                    SuspendTask(presenter, zones, null, 15), 3)
                return Unit
            }
            19 -> {
                (target as LayerPoolOpenOrdersPresenter).loadOrders()
                return Unit
            }
            20 -> {
                (target as LayerLorvoDexPresenter).launchRefresh()
                return Unit
            }
            21 -> {
                val tag = WorkManagerTag.TAG
                val bridge = target as WorkSpec

                // Only logs the changed work spec; no other state changes.
                Logger.get().debug(tag, "Constraints changed for " + bridge)
                return Unit
            }
            22 -> {
                val presenter = target as PoolAuctionOrdersPresenter
                // Locks loadedOrders so the list is not changed while deadlines are computed.
                synchronized(presenter.loadedOrders) {
                    if (presenter.loadedOrders.isNotEmpty()) {
                        val deadlines = HashMap<Any?, Any?>()
                        for (order in presenter.loadedOrders.filterNotNull()) {
                            // Time left is endTime minus now and goes negative once an order has
                            // ended. Each value is stored on the order and in the map by orderId.
                            val left = order.endTime - System.currentTimeMillis()
                            order.timeLeft = left
                            deadlines.put(order.orderId, left)
                        }
                        presenter.viewState.setFilters(deadlines)
                    }
                }
                return Unit
            }
            23 -> {
                (target as PoolOpenPresenter).loadOpenOrders()
                return Unit
            }
            24 -> {
                val now = System.currentTimeMillis()
                val pr = target as LorvoDexPresenter
                val last = pr.counter
                // Reloads pre-orders at most once per period, in seconds. For example, with a
                // period of 30 and a last load 31 s ago, it reloads and resets the counter.
                val diff = (now - last.get()) / 1000
                val debounce = pr.period
                if (diff >= debounce) {
                    last.set(System.currentTimeMillis())
                    pr.loadPreOrders(false, false)
                }
                return Unit
            }
            25 -> {
                (target as RegistrationAutoPresenter).viewState.onTimerFinished()
                return Unit
            }
            26 -> {
                // Stays null when no cache is configured
                var outcome: Any? = null
                try {
                    val cache = DetailsCache.diskCache
                    if (cache != null) {
                        // The entry is removed under the MD5 hex of the details key, so the key
                        // must be hashed the same way it was when stored.
                        cache.remove(CryptoUtils.md5Hex((target as CacheDetails).key), true)
                        outcome = Unit
                    }
                } catch (e: Throwable) {
                    DetailsCache.logCache("clearCache " + e.message)
                    outcome = Unit
                }
                return outcome
            }
            else -> {
                (target as StateRefresher).refresh(null)
                return Unit
            }
        }
    }
}
