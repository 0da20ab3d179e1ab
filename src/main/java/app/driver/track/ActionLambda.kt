/*
 * Packs seven unrelated suspend jobs into one function object. Each secondary constructor fixes
 * kind and spreads its arguments over six shared slots. invoke dispatches on kind to a private
 * method, which casts those slots back to the types that constructor stored. The jobs cover an
 * ETA-triggered sound, waiting-time ticks, location intake, and four server requests built with
 * QueryBuilder. Only onLocationResult reads the invoke argument, and each job returns Unit or a
 * mapped server response.
 */
package app.driver.track

import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import app.address2.AddressEntity
import app.api.response.TimedResponse
import app.balance.PultCoroutineTask
import app.dispatch.DispatcherHolder
import app.data.result.StatusResult
import app.eta.EtaStatus
import mapresults.DistanceResponse
import app.font.TypefaceCompatBase
import app.key.ApiResult
import app.location4.LocationTracker
import app.network2.SslConfig
import app.order2.ParamsSetter
import app.order2.ResponseMappingReference
import app.order3.Order
import app.order3.WaitingTariff
import app.orders4.CallRepository
import app.orders4.ResponseMapper
import app.orders4.WorkRepository
import app.pritenia.PriteNiaTick
import app.pritenia.PriteNiaHelper
import app.pritenia.TripStage
import app.parser.TsPayloadParser
import app.payment.PaymentRepository
import app.query.QueryBuilder
import app.servers.RequestType
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import app.time.TrueTimeClock
import app.util4.FormatUtils
import app.utils.AppUtils
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.withContext

/**
 * Suspend block shared by several callers; [kind] selects which of them it runs.
 */
class ActionLambda constructor(
    private val kind: Int,
    private val receiver: Any?,
    private val receiver2: Any?,
    private val extra: Any?,
    private val amount: Int,
    private val extra2: Any?,
) : suspend (Any?) -> Any? {

    /**
     * Kind 0 stores the view in receiver, the location in receiver2, the address in extra, maxEta
     * (the seconds limit) in amount and the order in extra2.
     */
    constructor(view: OrderTimerHelper, location: Location, address: AddressEntity, maxEta: Int, order: Order) :
        this(0, view, location, address, maxEta, order)

    /**
     * Kind 1 stores the helper in extra, delaySeconds in amount and the tariff in extra2, leaving
     * both receivers null.
     */
    constructor(helper: PriteNiaHelper, delaySeconds: Int, tariff: WaitingTariff) :
        this(1, null, null, helper, delaySeconds, tariff)

    /**
     * Kind 2 uses only extra2; the location itself arrives later as the invoke argument.
     */
    constructor(tracker: LocationTracker) :
        this(2, null, null, null, 0, tracker)

    /**
     * Kind 3 stores the arguments in a different order from the parameters: orderPrice in amount,
     * cardId in receiver2, randId in extra and delayMillis in extra2.
     */
    constructor(repository: PaymentRepository, orderPrice: Int, cardId: String, randId: String, delayMillis: Long?) :
        this(3, repository, cardId, randId, orderPrice, delayMillis)

    /**
     * Kind 4 stores the text in extra, the title in extra2 and the topic in amount.
     */
    constructor(repository: CallRepository, text: String, title: String, topic: Int) :
        this(4, null, repository, text, topic, title)

    constructor(repository: WorkRepository, orderId: String, price: Int, params: String?) :
        this(5, null, repository, orderId, price, params)

    /**
     * Kind 6 keeps the repository in extra, not receiver2 as kind 5 does, and ctp in extra2.
     */
    constructor(repository: WorkRepository, ctp: String, opt: Int) :
        this(6, null, null, repository, opt, ctp)

    /**
     * The primary constructor is public, so any kind outside 0..5 falls through to
     * getCrossCityPhones and casts the slots as kind 6 expects.
     */
    override suspend fun invoke(param: Any?): Any? = when (kind) {
        0 -> playThanksForOrder()
        1 -> updatePriteNia()
        2 -> onLocationResult(param)
        3 -> withdrawToCard()
        4 -> sendMessageToSupport()
        5 -> tryGetAuctionOrder()
        else -> getCrossCityPhones()
    }

    // Plays the "thanks for order" sound once the ETA to the address is within the limit.
    private suspend fun playThanksForOrder(): Any? {
        val view = receiver as OrderTimerHelper
        val api = view.routerRepository
        val from = com.bumptech.glide.d_2.F(receiver2 as Location)
        val destinations = listOf((extra as AddressEntity).location)
        // The distance request runs on the dispatcher held by the repository's extra field, and
        // its result is cast to DistanceResponse.
        val result = withContext(
            (api.extra as DispatcherHolder).dispatcher,
            PultCoroutineTask(api, from, destinations, null, 16),
        ) as DistanceResponse
        if (result.isSuccess()) {
            val status = result.items.firstOrNull()
            // Only the first item is checked: with amount 300, an ETA of 240 seconds plays the
            // sound and 301 does nothing, as do empty items.
            if (status != null && status.seconds <= amount) {
                val orderId = (extra2 as Order).orderId
                AppUtils.log("DWC", "thanks_for_order play")
                // A byte 1 is stored under the order id in the temp prefs flags before the sound
                // plays.
                view.tempPrefs.flags.putEntry(orderId, 1.toByte())
                SoundPlayer.play(AnalyticsEvent.THANKS_FOR_ORDER)
            }
        }
        return Unit
    }

    private suspend fun updatePriteNia(): Any? {
        val priteNiaHelper = extra as PriteNiaHelper
        // Without a waiting start the helper is left untouched and nothing is emitted.
        val calendar = priteNiaHelper.waitingStart ?: return Unit
        val delaySeconds = amount
        val tariff2 = extra2 as WaitingTariff
        // Network time is preferred where the platform offers it.
        val now = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                SystemClock.currentNetworkTimeClock().millis()
            } else {
                TrueTimeClock.currentTimeMillis()
            }
        } catch (e: Throwable) {
            TrueTimeClock.currentTimeMillis()
        }
        // For a start at 10:00:00 and now at 10:02:30 this gives 150; in BEFORE_IN_CAR with a
        // delay of 120 it becomes 30, and it is negative until the delay has passed.
        var seconds = (now - calendar.timeInMillis) / 1000
        val stage = priteNiaHelper.state
        if (stage == TripStage.BEFORE_IN_CAR) {
            seconds -= delaySeconds.toLong()
        }
        priteNiaHelper.waitingSeconds = seconds
        // The start location is captured once, on the first non-negative tick. Location(location)
        // copies the fix, so later changes to the provider's object do not alter it.
        if (stage == TripStage.BEFORE_IN_CAR && seconds >= 0L && priteNiaHelper.startLocation == null) {
            val location = priteNiaHelper.gpsLocationProvider.lastLocation()
            priteNiaHelper.startLocation = if (location != null) Location(location) else null
        }
        val lastSeconds = priteNiaHelper.lastEmittedSeconds
        val currentSeconds = priteNiaHelper.waitingSeconds
        // Emits only when the second count changes, so repeated ticks within one second produce a
        // single PriteNiaTick.
        if (lastSeconds == null || lastSeconds != currentSeconds) {
            val orderId = priteNiaHelper.orderId
            // Without an order id, lastEmittedSeconds is not updated, so the next tick tries
            // again.
            if (orderId != null) {
                priteNiaHelper.lastEmittedSeconds = priteNiaHelper.waitingSeconds
                val elapsed = priteNiaHelper.waitingSeconds
                val price = tariff2.waitingPrice
                // Zero or negative elapsed time costs 0; otherwise billableMinutes times
                // waitingPrice is truncated to Int.
                val cost = if (elapsed > 0L) (PriteNiaHelper.billableMinutes(elapsed) * price).toInt() else 0
                priteNiaHelper.waitingLock.emit(PriteNiaTick(orderId, priteNiaHelper.waitingSeconds.toInt(), cost))
            }
        }
        return Unit
    }

    private suspend fun onLocationResult(param: Any?): Any? {
        val cTracker = extra2 as LocationTracker
        // A failed Result or a null location ends the call without emitting anything.
        val location = (param as Result<*>).getOrNull() as Location? ?: return Unit
        val mockState = cTracker.isMockFlow
        // A real fix clears the mock flag and is published to both flows. The static last fix then
        // moves, as a copy, into previousLocation.
        if (!TsPayloadParser.isMockLocation(location)) {
            cTracker.isMock = false
            mockState.emit(false)
            cTracker.providerFlow.emit(location)
            cTracker.locations.emit(location)
            val previous = LocationTracker.lastLocation
            LocationTracker.previousLocation = if (previous != null) Location(previous) else null
            LocationTracker.lastLocation = location
        } else {
            // A mock fix is only flagged and logged; it never reaches providerFlow, locations or
            // the static fields.
            cTracker.isMock = true
            mockState.emit(true)
            cTracker.logger.log(
                "LocationProvider",
                "receive mock " + FormatUtils.formatLocation(location) + " speed=" + location.speed +
                    " time=" + location.time + " " + location.provider,
            )
        }
        // Mock fixes are logged on every call, while real ones are logged at most once per 15000
        // ms. For example, with lastLogTime at 10000, a fix at 24000 is skipped and one at 25001
        // is logged.
        if (cTracker.isMock || System.currentTimeMillis() - cTracker.lastLogTime > 15000L) {
            cTracker.logger.log(
                "LocationProvider",
                "receive " + (if (cTracker.isMock) "mock " else "") + FormatUtils.formatLocation(location) +
                    " speed=" + location.speed + " time=" + location.time + " " + location.provider,
            )
            cTracker.lastLogTime = System.currentTimeMillis()
        }
        return Unit
    }

    private suspend fun withdrawToCard(): Any? {
        val paymentRepository = receiver as PaymentRepository
        val client = paymentRepository.httpClient
        val type = RequestType.PAYMENTS_TINKOFF_WITHDRAW
        val request = ApiResult.toRequestMeta(type)
        val query = ApiResult.toRequest(paymentRepository, type)
        // amount carries orderPrice here, and card_id and rand_id come from receiver2 and extra.
        QueryBuilder.putInt(query, "order_price", amount)
        QueryBuilder.putString(query, "card_id", receiver2 as String)
        QueryBuilder.putString(query, "rand_id", extra as String)
        val call = client.newCall(request, query)
        call.setTimeout(60L, TimeUnit.SECONDS)
        // A null delay counts as 0, and max turns a negative delay such as -500 into 0. toMillis
        // on a value already in milliseconds returns it unchanged.
        val delay = (extra2 as Long?) ?: 0L
        call.maxDelay = max(TimeUnit.MILLISECONDS.toMillis(delay), 0L)
        val response = call.loadData()
        // The response is mapped through the payment repository's responseParser.
        return SslConfig.applyTo(response, ResponseMappingReference(paymentRepository.responseParser, 23))
    }

    private suspend fun sendMessageToSupport(): Any? {
        val title = extra2 as String
        val text = extra as String
        val callRepository = receiver2 as CallRepository
        val request = ApiResult.toRequest(callRepository, RequestType.MESSAGE_TO_SUPPORT)
        QueryBuilder.putString(request, "priority", "0")
        // Empty text or title is left out of the query; non-empty values are URL-encoded with
        // Uri.encode.
        if (text.length > 0) {
            QueryBuilder.putString(request, "text", if (text.length == 0) "" else Uri.encode(text, "UTF-8"))
        }
        if (title.length > 0) {
            var encode = ""
            if (title.length != 0) {
                encode = Uri.encode(title, "UTF-8")
            }
            QueryBuilder.putString(request, "title", encode)
        }
        QueryBuilder.putInt(request, "topic", amount)
        val call = callRepository.httpClient.newCall(ApiResult.toRequestMeta(RequestType.MESSAGE_TO_SUPPORT), request)
        // The support call has a 10 second timeout and a retry policy of 1 with 500 ms, unlike the
        // 60 second withdraw call.
        call.setTimeout(10L, TimeUnit.SECONDS)
        call.setRetryPolicy(1, 500L)
        val response = call.loadData()
        return SslConfig.applyTo(response, ResponseMapper(callRepository.mapper, 2))
    }

    private suspend fun tryGetAuctionOrder(): Any? {
        val workRepository = receiver2 as WorkRepository
        val type = RequestType.TRY_GET_AUCTION_ORDER
        val query = ApiResult.toRequest(workRepository, type)
        QueryBuilder.putString(query, "_id", extra as String)
        QueryBuilder.putInt(query, "price", amount)
        // Extra params are optional; a null string skips runIfNotEmpty, which receives a
        // ParamsSetter bound to this query.
        val str = extra2 as String?
        if (str != null) {
            TypefaceCompatBase.runIfNotEmpty(str, ParamsSetter(query, 4))
        }
        // The repository's response is wrapped by TimedResponse.from, while kind 6 returns its
        // response unwrapped.
        return TimedResponse.from(workRepository.requestWithDefaults(type, query))
    }

    private suspend fun getCrossCityPhones(): Any? {
        val workRepository = extra as WorkRepository
        val type = RequestType.CROSS_CITY_PHONES_DEPARTMENT
        val query = ApiResult.toRequest(workRepository, type)
        // ctp comes from extra2 and opt from amount.
        QueryBuilder.putString(query, "ctp", extra2 as String)
        QueryBuilder.putInt(query, "opt", amount)
        val passDefault = query.getParam("pass")
        if (passDefault == null || passDefault.length == 0) {
            QueryBuilder.putString(query, "pass", "test")
        }
        return (extra as WorkRepository).requestWithDefaults(type, query)
    }
}
