/*
 * Drives the screen that creates a new order or edits an existing one: it keeps a draft of
 * addresses, payment types, options and price, validates it, and hands pricing, card holds and
 * submission to background tasks on presenterScope. The view calls initOrder once mode, orderType
 * and the draft's inputs are set, then validateAndSubmit on each submit attempt. validateAndSubmit
 * either starts recalculatePrice or, once priceStatus is OK, goes on to a card hold or sendOrder.
 * computeChangeFlags turns the differences between orderInfo and the draft into a bit mask that
 * decides whether an edit may be sent. The quanetro flags change how many addresses are required
 * and which addresses buildAddressList sends.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.address2.AddressEntity
import app.address2.PlaceTag
import app.bankcard.BankCardHoldInteractor
import app.build.BlockStatus
import app.model.City
import app.status.DriverStatus
import app.coroutines3.CreateOrderPriceTask
import app.coroutines3.OptionKind
import app.coroutines3.OptionSelection
import app.coroutines3.OrderAction
import app.coroutines3.PhoneInput
import app.coroutines3.DispatchingSuspendLambda
import app.coroutines3.PriceStatus
import app.di.AppComponentHolder
import app.di.DriverInfo
import app.di3.DeviceUtils
import app.driver.settings.InterviewReason
import app.driver.settings.MessageCounter
import app.driver.settings.MessageListener
import app.driver.track.OrderPointCache
import app.common2.AppFeature
import app.common2.FeatureGate
import app.common2.MessageResources
import app.common2.LayerHelper as ReasonNames
import app.geo.GeoUtils
import app.geo2.LatLngPoint
import geo.GeoPoint
import geocode.ContextScope
import app.location4.LocationTracker
import app.log.AppLog
import app.logging.Logger2
import app.maps.util.AppType
import app.maps.util.OrderChange
import app.maps.util.PaymentType
import app.mvp.view.CreateOrderView
import app.order2.BookingRepository
import app.order2.OrderApiRepository
import app.order2.OrderRepository
import app.order3.ConfigInfo
import app.order3.Order
import app.orders.ExecutingOrdersHelper
import app.orders2.DriverRidesRequest
import app.payment.CardHoldTask
import app.phonemask.format.CountryRegistry
import app.phonemask.format.PhoneFormat
import app.network2.NetworkClient2
import app.places.MapSearchRepository
import app.coroutine.DispatchedSuspendLambda
import app.coroutine.PultSettings
import app.registration2.AddressField
import app.registration2.FileEntry
import app.registration2.FareDetails
import stats.LocationProviderStats
import app.settings.AppSettings
import app.settings2.DriverState
import app.settings2.WorkStatusManager
import app.time.TrueTimeClock
import app.util2.PeriodicLaunchers
import app.util4.ErrorMessageMapper
import app.util4.AppHelpers as PaymentUtils
import app.viewcompat.ViewUtilsCompat
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity

/**
 * Presenter for the order screen; it also listens to MessageCounter so that new executing orders
 * can block creation while the screen is open.
 */
@InjectViewState
class CreateOrderPresenter:
    MvpPresenter<CreateOrderView>(),
    MessageListener {

    val dataSource: BankCardHoldInteractor
    val paymentRepository: OrderRepository
    val addressRepository: OrderApiRepository
    /**
     * Stays private; code outside this class reaches it only through orderPriceRepository.
     */
    private val tariffRepository: BookingRepository
    /** The price calculation repository under the name the price task uses; the same as tariffRepository. */
    val orderPriceRepository: BookingRepository
        get() = tariffRepository
    private val priceInteractor: MapSearchRepository
    /** The geocoding repository under the name the map point adding (C6.l_2 kind 16) uses; the same as priceInteractor. */
    val mapRepository: MapSearchRepository
        get() = priceInteractor
    val apiErrorUtils: ErrorMessageMapper
    private val routeStore: ExecutingOrdersHelper
    /** The executing orders under the name the order reload uses; the same as routeStore. */
    val executingOrdersHelper: ExecutingOrdersHelper
        get() = routeStore
    lateinit var gpsLocationProvider: LocationTracker
    private lateinit var logger: Logger2
    private lateinit var pultSettings: PultSettings
	/**
	 * The draft starts with the auto type saved under DRIVER_AUTO_TYPE, or -1 if none is saved,
	 * and a time five minutes after the current network or true time.
	 */
	internal val draft = AddressField(
		AppSettings.getInt("DRIVER_AUTO_TYPE", -1),
		createDefaultTime()
	)

    /**
     * Main-thread handler kept with the other fields of the presenter.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Only refreshJob is cancelled in onDestroy; the other jobs run in presenterScope.
     */
    private var refreshJob: Job? = null
    private var priceJob: Job? = null
    private var orderJob: Job? = null
    private var paymentJob: Job? = null
    var detailsJob: Job? = null
    private var pollJob: Job? = null

    var activity: CreateOrderActivity? = null
    var editIndex = -1
    /**
     * Goes up by one on every price calculation, so each CreateOrderPriceTask gets an id that is
     * larger than the one before it; only recalculatePrice changes it.
     */
    var requestId = 0
        private set
    var busy = false

    /**
     * Raw phone text from the view; getContactPhone checks it against the country templates each
     * time it is read.
     */
    var phoneNumber: String = ""
    var mode = OrderAction.CREATE
    var orderInfo: Order? = null
    var orderType = BlockStatus.FULL
    var useQuanetro = false
    /**
     * The setter gets a different JVM name because a property named quanetroByA would otherwise
     * produce a setter called setQuanetroByA, which would clash with the setQuanetroByA(Boolean)
     * method below.
     */
    @set:JvmName("setQuanetroByAValue")
    var quanetroByA = false
    /**
     * DEFAULT until a calculation starts, IN_PROGRESS while one runs; validateAndSubmit sends the
     * order only when this is OK and does nothing while it is IN_PROGRESS.
     */
    var priceStatus = PriceStatus.DEFAULT
    var lastCalcTime = -1L
    /** When the validating timer last ticked. */
    var lastTickTime = -1L
    /**
     * Latest price result; for a card edit, its carPrices entry for draft.autoType gives the sum
     * that is held.
     */
    var currentOrder: FareDetails? = null
    var pendingUpdate = false

    /**
     * Every dependency comes from the app component; the provider results are cast to the concrete
     * types, so a wrong binding fails here while the presenter is being built.
     */
    init {
        val component = AppComponentHolder.getAppComponent()
        dataSource = component.createUploader()
        paymentRepository = component.vehicleProvider.get() as OrderRepository
        addressRepository = component.searchProvider.get() as OrderApiRepository
        tariffRepository = component.sortProvider.get() as BookingRepository
        // This repository is built here and not taken from a provider, using the component's HTTP
        // client, driver settings and context.
        priceInteractor = MapSearchRepository(
            component.httpClientProvider.get() as NetworkClient2,
            component.settingsProvider.get() as DriverInfo,
            ContextScope(component.context)
        )
        apiErrorUtils = component.createRouteClient()
        routeStore = component.pricingProvider.get() as ExecutingOrdersHelper
        gpsLocationProvider = component.mapperProvider.get() as LocationTracker
        logger = component.loggerProvider.get() as Logger2
        pultSettings = component.cryptoProvider.get() as PultSettings
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the periodic refresh is cancelled explicitly; the jobs launched in presenterScope
        // end with that scope.
        refreshJob?.cancel()
        MessageCounter.instance.removeListener(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Registers before the first refresh so that offer changes reported while the screen is
        // open reach onMessagesChanged.
        MessageCounter.instance.addListener(this)
        updatePaymentOptions()
        startPeriodicRefresh()
        // For a partial edit, the time spent without location providers in the last hour decides
        // whether the order may still be changed.
        if (mode == OrderAction.EDIT && orderType == BlockStatus.PARTIAL) {
            val now = try {
                // Uses the network clock on Android 13 and later and TrueTimeClock on earlier
                // versions; any throwable from the network clock also falls back to TrueTimeClock.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis() else TrueTimeClock.currentTimeMillis()
            } catch (e: Throwable) {
                TrueTimeClock.currentTimeMillis()
            }
            // Only the periods that start within the last hour are counted, so a period that began
            // earlier but ended inside the hour is left out completely.
            val hourAgo = now - TimeUnit.HOURS.toMillis(1L)
            // time without location providers within the last hour, in seconds
            var onlineMillis = 0
            for (interval in LocationProviderStats.periods.filter { it.first >= hourAgo }) {
                // Each period is a start and end pair in milliseconds; the sum is converted to Int
                // before it is divided into seconds.
                onlineMillis += (interval.second - interval.first).toInt()
            }
            var onlineTime = onlineMillis / 1000
            if (LocationProviderStats.disabledSince != -1L) {
                val current = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis() else TrueTimeClock.currentTimeMillis()
                } catch (e: Throwable) {
                    TrueTimeClock.currentTimeMillis()
                }
                // Adds the still-open period, measured from disabledSince up to now.
                onlineTime += (current - LocationProviderStats.disabledSince).toInt() / 1000
            }
            // A missing GPS fix is reported before the time limit is checked, so the not-editable
            // message appears only while there is a fix.
            if (!gpsLocationProvider.state.hasFix) {
                viewState.showPaymentMethod(MessageResources.LOCATION_COLLECTING)
            } else if (onlineTime > TimeUnit.MINUTES.toSeconds(5L)) {
                viewState.showPaymentMethod(MessageResources.ORDER_NOT_EDITABLE)
            }
        }
    }

    fun startPeriodicRefresh() {
        // Returns early while a refresh job is active, so repeated calls never start two refresh
        // loops.
        if (refreshJob?.isActive == true) return
        // Runs the suspend lambda of kind 12 every 15 seconds in presenterScope, passing it the
        // tick value from the periodic launcher.
        refreshJob = PeriodicLaunchers.launchPeriodic(
            presenterScope,
            { (DispatchedSuspendLambda(this@CreateOrderPresenter, null, 12) as suspend (Long) -> Unit)(it) },
            15.toDuration(DurationUnit.SECONDS)
        )
    }

    fun initOrder(checkOrderJobRunner: CreateOrderActivity, order: Order?) {
        // Null when the tracker has no last known location; an edit then cannot load, and a new
        // order starts without a current-location point.
        val curPosition =
            gpsLocationProvider.getLastKnownLocation()?.let { d_2.F(it) }
        when (mode) {
            OrderAction.EDIT -> {
                // Editing needs both a known position and the order; otherwise the view gets
                // ORDER_NOT_LOADED and the draft is left unchanged.
                if (curPosition == null || order == null) {
                    viewState.showPaymentMethod(MessageResources.ORDER_NOT_LOADED)
                    return
                }
                val quanetroType = order.quanetroType
                @Suppress("UNCHECKED_CAST")
                val addr = order.addresses as List<AddressEntity>
                this.orderInfo = order
                // Clears the previous addresses so that calling initOrder again does not append
                // points twice.
                draft.addresses.clear()
                when (quanetroType) {
                    ConfigInfo.B2_BY_A -> {
                        quanetroByA = true
                    }
                    ConfigInfo.B2 -> {
                        // A B2 order with a single address is handled as quanetro-by-A, not as a
                        // plain quanetro.
                        if (addr.size == 1) {
                            quanetroByA = true
                        } else {
                            useQuanetro = true
                        }
                    }
                    else -> {
                    }
                }
                // index of the last point already stored for this order
                var currentIndex = -1
                // Finds the highest index whose address has a location and a point stored in
                // OrderPointCache for this order. Example: points cached for indexes 0 and 1 give
                // currentIndex 1.
                addr.forEachIndexed { index, address ->
                    if (address.location != null && index > currentIndex && OrderPointCache.hasPoint(
                            index,
                            order.orderId
                        )
                    ) {
                        currentIndex = index
                    }
                }
                // Copies the addresses that pass the location check into the draft, flagging every
                // address after currentIndex except index 0. With currentIndex 1 and four
                // addresses, the flags are false, false, true, true.
                addr.forEachIndexed { index, address ->
                    if (!d_2.C(address.location)) {
                        draft.addresses.add(
                            FileEntry(
                                address.copy(),
                                index != 0 && index > currentIndex
                            )
                        )
                    }
                }
                // The first draft entry can carry the flag only if the original first address was
                // dropped above, so a partial edit is refused when the first point left has not
                // been reached.
                if (draft.addresses.isEmpty()) {
                    viewState.showPaymentMethod(MessageResources.ORDER_NOT_EDITABLE)
                } else if (orderType == BlockStatus.PARTIAL &&
                    draft.addresses.firstOrNull()?.flag == true
                ) {
                    viewState.showPaymentMethod(MessageResources.ORDER_NOT_EDITABLE)
                } else {
                    // The editable price leaves out parking and the minimum fare. Example: total
                    // 500, parkingSum 50 and minFare 100 give 350; computeChangeFlags compares
                    // against the same formula.
                    draft.price = order.total - order.parkingSum - order.minFare
                    draft.bonus = order.bonus
                    draft.autoType = order.tariffAreaId
                    draft.firstPayment = order.paymentTypeFirst
                    draft.setSecondPayment(order.paymentTypeSecond)
                    draft.options.clear()
                    draft.options.addAll(order.optionIds)
                    logger.log("CreateOrder", "init $mode addresses=${draft.addresses}")
                    // Passes B2_BY_A in preference to B2 when both flags could be set, and NONE
                    // when neither is set.
                    viewState.showSubmittedOrder(
                        mode,
                        orderType,
                        draft.addresses,
                        draft.price,
                        if (quanetroByA) {
                            ConfigInfo.B2_BY_A
                        } else if (useQuanetro) {
                            ConfigInfo.B2
                        } else {
                            ConfigInfo.NONE
                        },
                        orderType == BlockStatus.PARTIAL
                    )
                    // Refreshes the option rows because payment types, auto type and options were
                    // just replaced from the order.
                    updatePaymentOptions()
                }
            }
            OrderAction.CREATE -> {
                // Always creates two entries: the first is the current location when a position is
                // known, otherwise empty, and the second is always empty.
                for (index in 0 until 2) {
                    if (index == 0 && curPosition != null) {
                        draft.addresses.add(
                            FileEntry(
                                makeCurrentLocationAddress(
                                    checkOrderJobRunner,
                                    curPosition
                                )
                            )
                        )
                        continue
                    }
                    draft.addresses.add(FileEntry())
                }
                val areAutomaticCreateOrdersWithQuanetroAllowed = FeatureGate.isFeatureEnabled(
                    AppFeature.CREATE_ORDER_TAXO
                )
                val areAutomaticCreateOrdersWithQuanetroAByAllowed =
                    FeatureGate.isFeatureEnabled(
                        AppFeature.CREATE_ORDER_TAXO_BY_A
                    )
                // The plain quanetro starts on whenever the feature allows it.
                useQuanetro = areAutomaticCreateOrdersWithQuanetroAllowed
                // Both feature flags are passed on, so the view can offer each quanetro mode,
                // while only the plain quanetro is switched on at the start.
                viewState.showOrderSummary(
                    mode, orderType, areAutomaticCreateOrdersWithQuanetroAllowed, useQuanetro,
                    areAutomaticCreateOrdersWithQuanetroAByAllowed
                )
                // Shows the two initial points and queues a deferred check of the addresses.
                refreshAddresses()
            }
        }
    }

    fun validateAndSubmit(z: Boolean) {
        // Submit is ignored while a price calculation runs, so a second tap cannot submit with a
        // price that is about to change.
        if (priceStatus == PriceStatus.IN_PROGRESS) return
        val settings = pultSettings.getSettingsOrDefault()
        // Auto types with no car settings, or with an empty list of required options, skip the
        // check below.
        val carConf = settings.getCarSett(draft.autoType)
        val requiredOriginst = carConf?.requiredOptions
        if (requiredOriginst != null && requiredOriginst.isNotEmpty()) {
            // at least one of the required options has to be selected
            if (draft.options.none { requiredOriginst.contains(it) }) {
                viewState.showOrderItems(draft.autoType, requiredOriginst)
                return
            }
        }
        // Create checks run in a fixed order and the first one that fails stops the submit: active
        // offers, driver state, number of addresses, start address, phone, then account payment
        // with a placeholder phone.
        when (mode) {
            OrderAction.CREATE -> {
                val phoneInput = getContactPhone()
                // Active offers block a new order unless the driver's status is
                // CONDITIONALLY_FREE.
                if (MessageCounter.unreadOffers > 0 &&
                    WorkStatusManager.getStatus() != DriverStatus.CONDITIONALLY_FREE
                ) {
                    viewState.showOrderStatus(MessageResources.ACTIVE_ORDERS)
                    viewState.showPaymentMethod(null)
                    return
                }
                if (!DriverState.isUnavailable) {
                    viewState.showOrderStatus(MessageResources.DRIVER_UNAVAILABLE)
                    viewState.showPaymentMethod(null)
                    return
                }
                if (!hasEnoughAddresses()) {
                    viewState.showOrderStatus(MessageResources.NOT_ENOUGH_ADDRESSES)
                    return
                }
                if (draft.addresses.getOrNull(0)?.address == null) {
                    viewState.showOrderStatus(MessageResources.NO_START_ADDRESS)
                    return
                }
                if (phoneInput == null) {
                    viewState.showOrderStatus(MessageResources.INVALID_PHONE)
                    viewState.focusOnPhoneNumber()
                    return
                }
                // A placeholder phone, which has flag set, cannot be used with account payment as
                // the first or second type.
                if (phoneInput.flag && (draft.firstPayment == PaymentType.ACCOUNT || draft.secondPayment == PaymentType.ACCOUNT)) {
                    viewState.showOrder(MessageResources.ACCOUNT_NEEDS_PHONE)
                    return
                }
            }
            OrderAction.EDIT -> {
                // An edit with no differences from the loaded order is refused before any pricing
                // starts.
                if (computeChangeFlags() == 0L) {
                    viewState.showOrderStatus(MessageResources.NO_CHANGES)
                    return
                }
            }
            else -> {
                return
            }
        }
        if (priceStatus == PriceStatus.OK) {
            // The result in currentOrder is checked against the phone entered now; if its orderId
            // differs from the phone, the price is calculated again instead of the order being
            // sent.
            if (mode == OrderAction.CREATE &&
                currentOrder?.orderId != getContactPhone()?.phone
            ) {
                presenterScope.launch { recalculatePrice("price_phone_changed", false) }
                return
            }
            val order = orderInfo
            // Editing an order whose first payment is by card goes through a card hold for the new
            // price instead of sendOrder.
            if (mode == OrderAction.EDIT && order != null && order.paymentTypeFirst == PaymentType.CARD) {
                val priceSlot = currentOrder?.carPrices?.get(draft.autoType)
                if (priceSlot != null) {
                    // The bonus is subtracted only when it is not negative and a second payment
                    // type is set. Example: price 400 and bonus 50 give 350; with bonus -1 the
                    // full 400 is held.
                    val rollbackSum =
                        priceSlot.price - if (draft.bonus >= 0 && draft.secondPayment != PaymentType.UNKNOWN) draft.bonus else 0
                    // An active hold job makes the call return, so repeated taps cannot start two
                    // holds.
                    if (paymentJob?.isActive == true) return
                    paymentJob = presenterScope.launch {
                        CardHoldTask(this@CreateOrderPresenter, order, rollbackSum).run()
                    }
                    return
                }
                // If there is no price for the chosen auto type, nothing is held or sent.
                viewState.showOrderStatus(MessageResources.PRICE_UNAVAILABLE)
                return
            }
            sendOrder()
            return
        }
        // An edit with no price result yet is reported as unchanged, not priced.
        if (mode == OrderAction.EDIT && currentOrder == null) {
            viewState.showOrderStatus(MessageResources.NO_CHANGES)
            return
        }
        // Any status other than OK (DEFAULT here) starts a new calculation with the flag from the
        // caller, under the source name refresh.
        presenterScope.launch { recalculatePrice("refresh", z) }
    }

    fun sendOrder() {
        // Sending needs an OK price and enough addresses; in create mode it also needs a price
        // result. Anything else falls back to a deferred check tagged add_order.
        if (priceStatus == PriceStatus.OK && hasEnoughAddresses() && (currentOrder != null || mode == OrderAction.EDIT && priceStatus == PriceStatus.OK)) {
            val phoneInput = getContactPhone()
            if (mode == OrderAction.CREATE && phoneInput == null) {
                viewState.showOrderStatus(MessageResources.INVALID_PHONE)
                viewState.focusOnPhoneNumber()
                return
            }
            // An active submit job makes the call return, so the order cannot be sent twice.
            if (orderJob?.isActive == true) return
            orderJob = presenterScope.launch {
                // In edit mode phoneInput may be null; it is passed as it is.
                DriverRidesRequest.submitOrder(this@CreateOrderPresenter, phoneInput)
            }
        } else {
            runDeferredCheck("add_order")
        }
    }

    suspend fun recalculatePrice(source: String, isGoToWaitingListPreferred: Boolean) {
        // The view gets showCalculatingErrorDialog first, before the route and phone checks below.
        viewState.showCalculatingErrorDialog()
        // With too few addresses the status goes back to DEFAULT and no request is made.
        if (!hasEnoughAddresses()) {
            priceStatus = PriceStatus.DEFAULT
            viewState.showOrderInfo(priceStatus)
            AppLog.log(TAG, "recalculate_price [$source], route incorrect")
            return
        }
        AppLog.log(TAG, "calculatePrice [$source]")
        val changeFlags = computeChangeFlags()
        val phoneInput = getContactPhone()
        // A new order without a valid phone also clears the previous result, so a later submit
        // must calculate the price again.
        if (phoneInput == null && mode == OrderAction.CREATE) {
            priceStatus = PriceStatus.DEFAULT
            currentOrder = null
            viewState.showOrderInfo(priceStatus)
            return
        }
        priceStatus = PriceStatus.IN_PROGRESS
        viewState.showOrderInfo(priceStatus)
        // Takes the new requestId value before launching, so this task gets an id that is larger
        // than that of any earlier task.
        val idIteration = ++requestId
        // The list is built with the quanetro extensions applied, so a by-A order sends its start
        // point twice.
        val addresses = buildAddressList(true)
        // Cancels the previous calculation before starting the next one, so only one price task
        // runs at a time.
        priceJob?.cancel()
        val job =
            presenterScope.launch {
                CreateOrderPriceTask(
                    this@CreateOrderPresenter,
                    addresses,
                    changeFlags,
                    phoneInput,
                    isGoToWaitingListPreferred,
                    source,
                    idIteration
                ).invoke(this)
            }
        priceJob = job
        // Suspends the caller until the task finishes or is cancelled by a newer call.
        job.join()
    }

    /**
     * While creating, each update to executing orders shows ACTIVE_ORDERS again whenever offers
     * are waiting.
     */
    override fun onMessagesChanged(what: List<InterviewReason>) {
        if (mode == OrderAction.CREATE && what.contains(InterviewReason.EXECUTING_ORDERS)) {
            if (MessageCounter.unreadOffers > 0) {
                viewState.showOrderStatus(MessageResources.ACTIVE_ORDERS)
                viewState.showPaymentMethod(null)
            }
        }
    }

    /**
     * Builds a bit mask of what differs from orderInfo: 1 start point, 2 middle points or point
     * count, 4 end point, 8 to 128 option ranges, 256 first payment, 0x200 second payment, 0x400
     * price split. Example: a new first payment plus an added option 12 gives 256 or 16, which is
     * 272.
     */
    fun computeChangeFlags(): Long {
        val firstPayment = draft.firstPayment
        val addresses = draft.addresses
        val options = draft.options
        var flags: Long
        // With no loaded order, a payment type that is not null counts as changed, so in create
        // mode this bit is normally set.
        if (orderInfo?.paymentTypeFirst != firstPayment) {
            AppLog.log(TAG, "payment1 changed " + orderInfo?.paymentTypeFirst + " => " + firstPayment)
            flags = 256L
        } else {
            flags = 0L
        }
        val secondPayment = draft.secondPayment
        if (orderInfo?.paymentTypeSecond != secondPayment) {
            flags = flags or 0x200L
            AppLog.log(TAG, "payment2 changed " + orderInfo?.paymentTypeSecond + " => " + secondPayment)
        }
        val order = orderInfo
        // The price part counts only when a second payment type is set, while a different bonus or
        // a missing order always sets the bit.
        if (order == null || order.bonus != draft.bonus ||
            draft.secondPayment != PaymentType.UNKNOWN && order.total - order.parkingSum - order.minFare != draft.price
        ) {
            flags = flags or 0x400L
            AppLog.log(
                TAG,
                "split_price changed " + orderInfo?.run { total - parkingSum - minFare } + " => " + draft.price + ", " + orderInfo?.bonus + " => " + draft.bonus
            )
        }
        val changedOptions = HashSet<Int>()
        // Collects options added to the draft and options removed from the order; with no loaded
        // order nothing is collected.
        for (option in options) {
            val orderOptions = orderInfo?.optionIds
            if (orderOptions != null && !orderOptions.contains(option)) {
                changedOptions.add(option.toInt())
            }
        }
        orderInfo?.optionIds?.forEach {
            if (!options.contains(it)) {
                changedOptions.add(it.toInt())
            }
        }
        for (option in changedOptions) {
            // Every changed option number inside a range sets that range's bit, so several changes
            // in one range set it once. Numbers outside 1..159 set no bit but are still logged.
            val bit = when (option) {
                in 1..10 -> 8L
                in 11..20 -> 16L
                in 21..30 -> 32L
                in 31..94 -> 64L
                in 95..159 -> 128L
                else -> continue
            }
            flags = bit or flags
        }
        if (changedOptions.isNotEmpty()) {
            AppLog.log(TAG, "options changed ${orderInfo?.optionIds} => $options]")
        }

        val localLocations = ArrayList<LatLngPoint?>()
        val currentLocations = ArrayList<LatLngPoint>()
        // Only addresses for which isLocationMissing() returns true are compared, in the order and
        // in the draft alike.
        orderInfo?.apply {
            this.addresses.filter { it.isLocationMissing() }.forEach { localLocations.add(it.location) }
        }
        addresses.forEach {
            it.address?.takeIf { addr -> addr.isLocationMissing() }?.location?.let { point ->
                currentLocations.add(
                    point
                )
            }
        }
        var changes = false
        // The first and last points are compared on their own; if one list is empty, the other's
        // point is compared with null.
        if (!GeoUtils.isSameLocation(
                currentLocations.firstOrNull(),
                localLocations.firstOrNull()
            )
        ) {
            flags = flags or 1L
            changes = true
        }
        if (!GeoUtils.isSameLocation(
                currentLocations.lastOrNull(),
                localLocations.lastOrNull()
            )
        ) {
            flags = flags or 4L
            changes = true
        }
        // A different count of points always sets the middle bit. With equal counts, every point
        // after the first is compared by position, and the last one is compared again.
        var interimChanged = currentLocations.size != localLocations.size
        if (!interimChanged) {
            currentLocations.forEachIndexed { index, wp ->
                if (index > 0 && !interimChanged && !GeoUtils.isSameLocation(
                        wp,
                        localLocations.getOrNull(index)
                    )
                ) {
                    interimChanged = true
                }
            }
        }
        if (interimChanged) {
            flags = flags or 2L
            changes = true
        }
        if (changes) {
            AppLog.log(
                TAG, "addresses changed " +
                        orderInfo?.addresses?.joinToString(", ") { it.buildTitle(false).orEmpty() } +
                        " => " + addresses.joinToString(", ") { it.address?.buildTitle(false).orEmpty() } +
                        "}"
            )
        }
        if (flags != 0L) {
            // The mask is logged in decimal and in binary, together with the names of the
            // OrderChange entries whose bit is set, from the highest bit down.
            val binary = flags.toString(2)
            val changeEnums = OrderChange.values().filter { (flags and (1L shl it.bit)) != 0L }
            AppLog.log(
                TAG, "order changes " + flags + " => " + binary + " [" +
                        changeEnums.reversed().joinToString(",") { it.name } + "]"
            )
        }
        return flags
    }

    /**
     * Returns copies of the filled draft addresses in order, so the caller can change them without
     * touching the draft; empty entries are skipped.
     */
    fun buildAddressList(z: Boolean): ArrayList<AddressEntity> {
        val entities = ArrayList<AddressEntity>()
        draft.addresses.forEach { spoint ->
            val geo = spoint.address?.copy()
            if (geo != null) entities.add(geo)
        }
        // Quanetro-by-A sends the first address twice, as both start and end. Only done when z is
        // true.
        if (quanetroByA && z) {
            val firstAddress = entities.firstOrNull()
            if (firstAddress != null) {
                entities.clear()
                entities.add(firstAddress)
                entities.add(firstAddress)
            }
        }
        // A plain quanetro with one address gets a second point at the driver's position. If no
        // fix exists it falls back to the city center, then TAXI_SPB.
        if (useQuanetro && entities.size == 1) {
            val location = gpsLocationProvider.getLastKnownLocation()
            val curPosition = if (location != null) {
                d_2.F(location)
            } else {
                // Without a GPS fix the driver's city center is used, and TAXI_SPB's center when
                // no city center is set.
                DriverState.cityCenter ?: City.TAXI_SPB.center
            }
            val p2 = ViewUtilsCompat.buildGeocoderLocation(
                curPosition,
                c_2.f().getString(R.string.fast_quanetro_address),
                "",
                tag = PlaceTag.TELL_TO_DRIVER
            )
            entities.add(p2)
        }
        return entities
    }

    /**
     * AREA is always enabled; the other kinds depend on the mode and settings as below, and any
     * case not ruled out falls through to true.
     */
    fun isOptionEnabled(s: OptionKind): Boolean {
        when (s) {
            OptionKind.ORIGINATION -> {
                if (mode != OrderAction.CREATE) return false
                // Origination can be chosen only while creating, and only when the settings list
                // auto types the driver can take.
                val types = DeviceUtils.pultSettings?.getSettingsOrDefault()?.typesAutoWhichCanTake ?: emptySet()
                if (types.isEmpty()) return false
            }
            OptionKind.AREA -> {
            }
            // In create mode, payment is editable only when more than one type exists. In edit
            // mode it is enabled only for orders without a quanetro, with the feature on, and
            // with one of the listed payment types present. Every other edit case returns false.
            OptionKind.PAYMENT -> {
                when (mode) {
                    OrderAction.CREATE -> {
                        if (PaymentUtils.getPaymentTypes().size <= 1) return false
                    }
                    OrderAction.EDIT -> {
                        val getPaymentTypes =
                            PaymentUtils.getPaymentTypesFor(draft.firstPayment.code, draft.secondPayment.code)
                        // Returns false early when at most one payment type is offered and it is
                        // already the first payment.
                        if (getPaymentTypes.size <= 1) {
                            val first = getPaymentTypes.firstOrNull()
                            if (first != null && first == draft.firstPayment.code) return false
                        }
                        if (orderInfo?.quanetroType == ConfigInfo.NONE) {
                            for (payment in arrayOf(draft.firstPayment, draft.secondPayment)) {
                                if (FeatureGate.isFeatureEnabled(AppFeature.EDIT_PAYMENT_CARD_CASH)) {
                                    val restrictedPayments = arrayOf(PaymentType.CASH, PaymentType.CARD_IN_CAR, PaymentType.QR_CODE, PaymentType.ACCOUNT)
                                    if (payment in restrictedPayments) return true
                                }
                            }
                        }
                        return false
                    }
                }
            }
        }
        return true
    }

    fun hasEnoughAddresses(): Boolean {
        // Two filled points are needed, or one when either quanetro mode is on.
        return draft.addresses.filter { it.address != null }.count()
            .let { it >= 2 || it == 1 && (useQuanetro || quanetroByA) }
    }

    fun updatePaymentOptions() {
        // Builds one row per OptionKind value, in enum order, each with its label and the enabled
        // state from isOptionEnabled.
        viewState.showOptions(OptionKind.values().map { kind ->
            when (kind) {
                OptionKind.ORIGINATION -> {
                    return@map OptionSelection(
                        kind,
                        ReasonNames.getReasonName(draft.autoType),
                        isOptionEnabled(kind)
                    )
                }
                OptionKind.PAYMENT -> {
                    // Payment labels need the attached activity for resources; when there is none,
                    // the label is empty.
                    val first = activity?.let { PaymentUtils.getPaymentLabel(it, draft.firstPayment) }.orEmpty()
                    val second =
                        if (draft.secondPayment == PaymentType.UNKNOWN) "" else activity?.let {
                            PaymentUtils.getPaymentLabel(
                                it,
                                draft.secondPayment
                            )
                        }.orEmpty()
                    val label =
                        first + if (draft.secondPayment != PaymentType.UNKNOWN && second.isNotEmpty()) " + $second" else ""
                    return@map OptionSelection(
                        kind,
                        label,
                        isOptionEnabled(kind)
                    )
                }
                OptionKind.AREA -> {
                    // Lists the names of the configured options that the draft has selected, in
                    // settings order, joined by commas.
                    val typeTxt = pultSettings.getSettingsOrDefault().options
                        .filter { draft.options.contains(it.id) }
                        .joinToString(", ") { it.name }
                    return@map OptionSelection(
                        kind,
                        typeTxt,
                        isOptionEnabled(kind)
                    )
                }
            }
        })
    }

    fun refreshOrderDetails() {
        // The view is always told first; the reload itself runs only when editing a loaded order
        // and no reload job is active.
        viewState.showLoadOrderError()
        if (mode != OrderAction.EDIT) return
        val order = orderInfo ?: return
        if (detailsJob?.isActive == true) return
        detailsJob = presenterScope.launch {
            // Runs the lambda of kind 1 with the loaded order.
            DispatchingSuspendLambda(this@CreateOrderPresenter, order, null, 1).invoke(this)
        }
    }

    fun refreshAddresses() {
        // Both names point to the same list, so removing empty entries for display removes them
        // from the draft too, but only when there are more than two entries.
        val addresses = draft.addresses
        val displayValues = draft.addresses
        if (addresses.size > 2) {
            displayValues.removeAll { it.address == null }
        }
        viewState.showItemList(displayValues)
        runDeferredCheck("check_addresses_and_set_to_view")
    }

    fun runDeferredCheck(tag: String) {
        // Each call launches a new kind-0 lambda with the tag; calls are not merged, so several
        // may run at once.
        presenterScope.launch {
            DispatchingSuspendLambda(this@CreateOrderPresenter, tag, null, 0).invoke(this)
        }
    }

    fun setQuanetroByA(z: Boolean) {
        // Does nothing unless the by-A feature is on and the value actually changes.
        if (FeatureGate.isFeatureEnabled(AppFeature.CREATE_ORDER_TAXO_BY_A) && quanetroByA != z) {
            quanetroByA = z
            viewState.setSubmitEnabled(quanetroByA)
            if (quanetroByA) {
                // Turning by-A on keeps only the first entry. Turning it off pads the list back to
                // two entries, so the usual two-point form comes back.
                if (draft.addresses.size > 1) {
                    val addressItem =
                        draft.addresses.firstOrNull() ?: FileEntry()
                    draft.addresses.clear()
                    draft.addresses.add(addressItem)
                }
            } else if (draft.addresses.size < 2) {
                for (index in 0 until 2 - draft.addresses.size) {
                    draft.addresses.add(FileEntry())
                }
            }
            viewState.showItemList(draft.addresses)
            runDeferredCheck("set_use_quanetro_a")
        }
    }

    fun getContactPhone(): PhoneInput? {
        // The country is looked up from the raw text each call; a null country makes the template
        // check fail.
        val country = CountryRegistry.findByPhoneNumber(phoneNumber)
        // A real phone is required whenever the text holds more than one character and is more
        // than the country code alone, or whenever ordering without a phone is off; then only a
        // number matching the country template is accepted.
        if (phoneNumber.length > 1 && country != null && country.code != phoneNumber || !FeatureGate.isFeatureEnabled(
                AppFeature.CREATE_ORDER_WITHOUT_PHONE
            )
        ) {
            // A PhoneInput built here has flag false, marking a phone the client entered.
            return if (country != null && PhoneFormat.matchesTemplate(phoneNumber, country)) {
                PhoneInput(phoneNumber, false)
            } else {
                null
            }
        }
        // placeholder phone for orders created without a client phone
        val appType = AppType.getTypeFor(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN"))
        return PhoneInput(
            when (appType.region.ordinal) {
                1 -> "77111111111"
                3 -> "6600000000"
                4 -> "375000000000"
                5 -> "992000000000"
                else -> "78120000000"
            }, true
        )
    }

    companion object {
        private const val TAG = "CreateOrderPresenter"

        @JvmStatic
        fun makeCurrentLocationAddress(s: Context, location: LatLngPoint): AddressEntity {
            return ViewUtilsCompat.buildGeocoderLocation(
                location,
                s.getString(R.string.current_location),
                "",
                tag = PlaceTag.CURRENT_GPS_LOCATION
            )
        }

        /**
         * The address of a point chosen on the map when geocoding finds none: the point itself,
         * titled as a point on the map.
         */
        @JvmStatic
        fun addressFor(s: Context, point: GeoPoint): AddressEntity {
            return ViewUtilsCompat.buildGeocoderLocation(
                LatLngPoint(point.latitude, point.longitude),
                s.getString(R.string.on_map_coordinates),
                ""
            )
        }

        @JvmStatic
        fun createDefaultTime(): Calendar {
            val instance = Calendar.getInstance(
                DeviceUtils.pultSettings?.getSettingsOrDefault()?.localCityTmz ?: TimeZone.getDefault()
            )
            instance.timeInMillis = try {
                // Uses the same clock choice as onFirstViewAttach: the network clock on Android 13
                // and later, with TrueTimeClock as the fallback on any throwable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis() else TrueTimeClock.currentTimeMillis()
            } catch (e: Throwable) {
                TrueTimeClock.currentTimeMillis()
            }
            // Five minutes ahead, so a new draft never starts with a time that has already passed.
            instance.add(Calendar.MINUTE, 5)
            return instance
        }
    }
}
