/*
 * Applies two kinds of server responses to shared app state: the periodic config result in
 * applySettingsResponse and the driver profile in applyDriverInfo. Most steps compare an incoming
 * value with a copy cached in a singleton or in AppSettings, and write and notify listeners only
 * when the value differs, so repeating a response is mostly a no-op. Some listeners are reached
 * through coroutines launched on the singletons' own scopes. The two methods share state through
 * AppSettings: the "DRIVER_ID" stored by applyDriverInfo is what the queue logging in
 * applySettingsResponse searches for, so that log finds the driver only after applyDriverInfo has
 * run. applyDriverInfo may log the driver out and return early, which skips its remaining steps
 * and its final event.
 */
package app.settings2

import app.util.AppUtils as AnalyticsTracker
import app.api.response.ConfigResult
import app.api.response.DriverProfileResponse
import app.api.response.OfferFlag as OfferFlags
import app.bankcard.LogoutManager
import app.build.BuildVariantConfig
import app.coroutine.PultSettings
import app.driver.settings.ActiveProfileResolver
import app.driver.settings.DriverExperienceConfig
import app.driver.settings.ExperienceEventSender
import app.driver.settings.ExperienceStateEmitter
import app.driver.settings.ExperienceStatus
import app.driver.settings.InspectionEvent
import app.driver.settings.InspectionStatus
import app.driver.settings.InspectionStatus.inspectionActive
import app.driver.settings.InspectionStatus.inspectionId
import app.driver.settings.InspectionStatus.instance
import app.driver.settings.InspectionStatus.statusDescription as lastStatus
import app.driver.settings.InspectionStatus.statusText
import app.driver.settings.InterviewReason
import app.driver.settings.MessageCounter
import app.driver.settings.OrdersPoolLoader
import app.driver.settings.RadiusSettingsController
import app.driver.settings.RadiusState
import app.driver.settings.applyAutoFlags
import app.events.PoolActivatedEvent
import app.geozone.GeozoneHelper
import app.orders.ExecutingOrdersHelper
import app.orders.ObserverSingleton
import app.settings.AppSettings
import app.settings.SettingsStore
import app.settings3.SettingsEntity
import app.status.DriverStatus
import app.util.AppUtils
import app.util4.AlertOrdersDialogs
import app.util4.IlsOrdersFeature
import com.google.firebase.crashlytics.FirebaseCrashlytics
import util.QueuePositionCalculator as QueueCalculator
import events.EventBus
import events.SettingsSavedEvent
import kotlinx.coroutines.launch
import server.ServerManager
import utils.MiscUtils
import java.util.Locale

/**
 * Holds only injected helpers and keeps no fields of its own. All the change-detection state it
 * compares against lives in the singleton objects and AppSettings keys it writes, so two instances
 * of this class would share and update the same state.
 */
class SettingsApplier(
    private val geozoneHelper: GeozoneHelper,
    private val executingOrdersHelper: ExecutingOrdersHelper,
    private val logoutInteractor: LogoutManager,
    private val apSettingsHolder: RadiusSettingsController,
    private val pultSettings: PultSettings
) {

    /**
     * Works through fixed steps in order. The driver status is set near the top, before the queue
     * and experience blocks call WorkStatusManager.getStatus(), so those blocks see the status
     * from this same response unless it was DEFAULT. Moving the status step lower would make them
     * act on the previous response's status.
     */
    fun applySettingsResponse(response: ConfigResult) {

        // Cleared on every response, whether or not anything else in it changed, and before the
        // new status is applied.
        WorkStatusManager.lastRecord = null

        val inspectionCode = response.inspectionCode
        val receivedStatus = response.driverStatus

        // Only an inspection code of exactly 18 counts as active. AUTO_INSPECTION is sent only
        // when the flag flips: for example, with the flag false, a code of 18 sets it true and
        // notifies, and a second response with 18 sends nothing.
        InspectionStatus.INSTANCE.apply {
            val eventType = InspectionEvent.AUTO_INSPECTION
            val actualValue = inspectionCode == 18
            if (actualValue != inspectionActive) {
                inspectionActive = actualValue
                instance.notifyResult(eventType)
            }
        }
        // DEFAULT is treated as no status sent, so the previous status and description stay in
        // place. The status is set before its description, and the description is paired with that
        // same status.
        if (receivedStatus != DriverStatus.DEFAULT) {
            WorkStatusManager.setStatus(receivedStatus)
            WorkStatusManager.setStatusDescription(
                status = receivedStatus,
                description = response.statusDescription
            )
        }

        // The -1 default stands for no stored type. Any non-null autoType that differs is stored,
        // and PultSettings.launchTicker is then called with the injected instance. For example,
        // with nothing stored and type 3, 3 is written and the ticker call runs; a later 3 does
        // neither. A null autoType leaves the stored value alone.
        AppSettings.getInt("DRIVER_AUTO_TYPE", -1).let { lastAutoType ->
            val type = response.autoType
            if (type != null && lastAutoType != type) {
                AppSettings.setInt(type, "DRIVER_AUTO_TYPE")
                PultSettings.launchTicker(pultSettings)
            }
        }

        // A null delay leaves the previously set delay untouched.
        response.delay?.let { WorkStatusManager.setDelay(it) }

        // Update current order ID
        val orderId = response.currentOrderId ?: -1L
        // A null order id becomes -1 before this comparison, so no order compares as -1. On a
        // change, loading indicators on every registered callback are hidden first, then the
        // helper is reset or refreshed.
        if (executingOrdersHelper.currentOrderId != orderId) {
            executingOrdersHelper.currentOrderId = orderId

            // Both the singleton instance and the callbacks list may be null; either case skips
            // the hiding step.
            ObserverSingleton.instance?.let { callback ->
                if (callback.hasCallbacks()) {
                    val list = callback.getCallbacks()
                    list?.forEach { it.hideLoading() }
                }
            }
            // Reads back the value just assigned. Zero and every negative id, including the -1
            // used for a missing id, reset the helper; only positive ids refresh the current
            // order.
            if (executingOrdersHelper.currentOrderId <= 0){
                executingOrdersHelper.reset()
            } else {
                executingOrdersHelper.refreshCurrentOrder()
            }
        }

        val iloOrdersCount = response.ilsOrdersCount
        val preOrdersCount = response.preOrdersCount
        val bookedOrdersCount = response.bookedOrdersCount
        val executingOrdersCount = response.executingOrdersCount
        val auctionOrdersCount = response.auctionOrdersCount
        // Collects a reason for each counter that changed in this response. The list is passed
        // once to notifyChanged below, even when it stays empty.
        val reasons: MutableList<InterviewReason> = arrayListOf()

        // Each response count goes into a MessageCounter field whose name differs from the
        // count's: ils to unreadNotices, auction to unreadGroupMessages, pre to unreadAlerts,
        // booked to unreadInvites and executing to unreadOffers. Keep this mapping when adding a
        // counter, or the change check will compare the wrong fields.
        if (iloOrdersCount != MessageCounter.unreadNotices) {
            MessageCounter.unreadNotices = iloOrdersCount
            reasons.add(InterviewReason.ILS_ORDERS)
        }

        if (auctionOrdersCount != MessageCounter.unreadGroupMessages) {
            MessageCounter.unreadGroupMessages = auctionOrdersCount
            reasons.add(InterviewReason.AUCTION_ORDERS)
        }

        if (preOrdersCount != MessageCounter.unreadAlerts) {
            MessageCounter.unreadAlerts = preOrdersCount
            reasons.add(InterviewReason.PRE_ORDERS)
        }

        if (bookedOrdersCount != MessageCounter.unreadInvites) {
            MessageCounter.unreadInvites = bookedOrdersCount
            reasons.add(InterviewReason.BOOKED_ORDERS)
        }

        if (executingOrdersCount != MessageCounter.unreadOffers) {
            MessageCounter.unreadOffers = executingOrdersCount
            reasons.add(InterviewReason.EXECUTING_ORDERS)
        }


        // Orders are reloaded only when the executing or booked count changed. For example, if
        // only the pre-order count changed, there is no reload, but listeners still get
        // [PRE_ORDERS]. A null scheduler skips the reload.
        if (reasons.contains(InterviewReason.EXECUTING_ORDERS) ||
            reasons.contains(InterviewReason.BOOKED_ORDERS)
        ) {
            MiscUtils.getScheduler()?.reloadOrders()
        }

        // Called on every response. With no changes the list is empty, so listeners must accept an
        // empty list.
        MessageCounter.instance.notifyChanged(reasons)


        // Each hash is compared with its own InspectionStatus field: ilsHash with statusText,
        // ilsFromLogistHash with lastStatus and auctionHash with inspectionId. Each change sends
        // only its own event, so one response can send zero to three events.
        InspectionStatus.INSTANCE.apply {
            if (response.ilsHash != statusText) {
                statusText = response.ilsHash
                instance.notifyResult(InspectionEvent.ILS_HASH)
            }
            if (response.ilsFromLogistHash != lastStatus) {
                lastStatus = response.ilsFromLogistHash
                instance.notifyResult(InspectionEvent.ILS_FROM_LOGIST_HASH)
            }
            if (response.auctionHash != inspectionId) {
                inspectionId = response.auctionHash
                instance.notifyResult(InspectionEvent.AUCTION_HASH)
            }
        }


        /////Публикация релевантной информации если разрешено!!!
        if (response.statePublishEnabled) {
            // Only the enabled state is published here. A response with publishing switched off
            // publishes nothing and does not revert an earlier publish.
            DriverStatePublisher.publishState(FeatureState.ENABLED)
        }

        //работа с очередью
        response.queue.let { activeQueue ->
            val activeQueueKey = activeQueue?.queueKey
            val activeQueueHash = activeQueue?.queueHash
            // A missing queue or an empty driver list clears the active profile and emits the
            // active state, but only if a profile was initialized. Repeated empty responses
            // therefore emit once. return@let leaves only this queue block, and the rest of the
            // method still runs.
            if(activeQueue?.drivers == null || activeQueue.drivers!!.isEmpty()){
                if (ActiveProfileResolver.initialized){
                    ActiveProfileResolver.initialized = false
                    ActiveProfileResolver.profile = null
                    ActiveProfileResolver.scope.launch { OrdersPoolLoader.emitActiveState() }
                }
                return@let
            }

            // This is the status set earlier in this call, or the previous one if the response
            // sent DEFAULT.
            val status = WorkStatusManager.getStatus()
            // While the driver is in any of these six statuses, queue data is not applied. The
            // else branch clears the profile exactly as an empty queue does.
            if (
                status != DriverStatus.NOT_ARRIVED &&
                status != DriverStatus.ARRIVED &&
                status != DriverStatus.BY_ROUTE &&
                status != DriverStatus.AT_UNLOADING &&
                status != DriverStatus.CLIENT_NOTIFIED &&
                status != DriverStatus.CLIENT_IN_CAR
            ){ //проверяем что не началось движение клиента
                // Skips the update when the same queue key and hash are already applied, so an
                // unchanged queue does not re-emit state.
                val profileOld = ActiveProfileResolver.profile
                if (ActiveProfileResolver.initialized &&
                    profileOld?.queueKey == activeQueueKey &&
                    profileOld?.queueHash == activeQueueHash
                ){
                    return@let
                }

                // True only when the queue key changed. For example, old key A and new key A with
                // a new hash give false, while new key B gives true. With no old profile, a
                // non-null new key also gives true.
                val updateType = profileOld?.queueKey != activeQueueKey
                // The resolver state is assigned before the emitter coroutine is launched.
                ActiveProfileResolver.initialized = true
                ActiveProfileResolver.profile = activeQueue
                ActiveProfileResolver.scope.launch {
                    ExperienceStateEmitter(updateType).emitState()
                }
                // The block below only logs. runCatching swallows any exception so logging cannot
                // interrupt the rest of the method. If no driver's mode string matches the stored
                // DRIVER_ID, return@let ends the queue block without logging.
                runCatching {
                    val driverId = AppSettings.getString("DRIVER_ID", "") ?: ""
                    val activeClone = activeQueue.drivers?.find { it.mode.toString() == driverId }
                        ?: return@let
                    // The calculator receives the matched driver and the full driver list. Its map
                    // is cast without checks, and each entry is rendered as "key => place
                    // (count)": for example, key 1 with place 3 and count 5 gives "1 => 3 (5)".
                    val queuePositions = QueueCalculator.calculate(activeClone, activeQueue.drivers!!)
                    val mapping = ArrayList<String>()
                    mapping.addAll(
                        (queuePositions.map as Map<*, QueueCalculator.Place>).map { it.key.toString() +  " => " + it.value.place +
                            " (" + it.value.count + ")" })
                    // Logs under the tag DrQueue: the active profile name, then the rendered
                    // entries joined with ", " inside brackets.
                    AppUtils.log("DrQueue", ActiveProfileResolver.getActiveProfileName() + " [" + mapping.joinToString(", ") + "]")
                }
            } else {
                // Same clearing as the empty-queue case: the state is emitted once, and only if a
                // profile had been initialized.
                if (ActiveProfileResolver.initialized){
                    ActiveProfileResolver.initialized = false
                    ActiveProfileResolver.profile = null
                    ActiveProfileResolver.scope.launch { OrdersPoolLoader.emitActiveState() }
                }
                return@let
            }
        }

        //работа с опытом
        val experienceStatus = response.apzStatus

        // A missing apzStatus is handled like a status outside the selection group:
        // ExperienceStatus.start() is called.
        if (experienceStatus != null) {
            val experienceStatusInt = experienceStatus.toInt()
            val status = WorkStatusManager.getStatus()
            // Outside these five statuses, start() is called on every response. Inside them, the
            // started flag and the status are updated, and a timestamp emit is launched only if
            // either changed. For example, started false with status 2 launches once; the same
            // status on the next response launches nothing.
            if (status != DriverStatus.SELECTION_ORDER &&
                status != DriverStatus.CONDITIONALLY_FREE &&
                status != DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE &&
                status != DriverStatus.ONLY_CASH && status != DriverStatus.ONLY_NON_CASH) {
                ExperienceStatus.start()
            } else {
                var changed = false
                if (!ExperienceStatus.started) {
                    changed = true
                    ExperienceStatus.started = true
                }
                if (ExperienceStatus.status != experienceStatusInt) {
                    changed = true
                    ExperienceStatus.status = experienceStatusInt
                }

                if (changed) {
                    ExperienceStatus.scope.launch { OrdersPoolLoader.emitTimestampAgain() }
                }
            }
        } else {
            ExperienceStatus.start()
        }

        //работа с зоной охвата
        val lastGroup = RadiusState.lastGroup
        val newGroup = response.ratingFrom
        val newZone = response.ratingTo
        // Group comes from ratingFrom and place from ratingTo. A change in either stores both and
        // launches the sender with the new pair. The comparison uses !=, so two nulls count as
        // unchanged.
        if (lastGroup != newGroup || RadiusState.lastPlace != newZone) {
            RadiusState.lastGroup = newGroup
            RadiusState.lastPlace = newZone
            RadiusState.scope.launch { ExperienceEventSender(newGroup, newZone).invoke() }
        }

        //работа с пультом расширенных настроек
        val shouldSetCashDisabled =
            pultSettings.settingsOrDefault.disableCashAvailable && response.doOption5
        val shouldSetCashlessDisabled =
            pultSettings.settingsOrDefault.disableCashlessAvailable && response.doOption6

        // syncing holds the cash flag and pending holds the cashless flag. Both fields are
        // assigned before applyAutoFlags runs, and that call happens only when at least one flag
        // differs from the stored value.
        if (apSettingsHolder.syncing != shouldSetCashDisabled ||
            apSettingsHolder.pending != shouldSetCashlessDisabled) {
            apSettingsHolder.syncing = shouldSetCashDisabled
            apSettingsHolder.pending = shouldSetCashlessDisabled
            apSettingsHolder.applyAutoFlags(
                cashDisabled = shouldSetCashDisabled,
                cashlessDisabled = shouldSetCashlessDisabled
            )
        }

        // radius update
        response.radius?.let { radius ->
            geozoneHelper.applyRadius(radius)
        }


        // Settings are re-applied at most once per cycle. The copy below is identical to the
        // current settings except that apOpenEnabled is true, and while settingsOrDefault reports
        // that flag, later apOpen responses skip this block.
        if (response.apOpen && !pultSettings.settingsOrDefault.apOpenEnabled) {

            // When settings is null, applySettings is not called, but both events below are still
            // posted. Nothing in this method then changes apOpenEnabled, so every later apOpen
            // response enters this block again.
            pultSettings.run {
                settings?.let {


                    // Every SettingsEntity field is copied from the current settings, and only
                    // apOpenEnabled is forced. A new field must be listed here or it is not
                    // carried over. fromCache = false is passed through unchanged.
                    applySettings(
                        SettingsEntity(
                            options = it.options,
                            radios = it.radios,
                            carClasses = it.carClasses,
                            carSett = it.carSett,
                            queueNames = it.queueNames,
                            currencies = it.currencies,
                            cities = it.cities,
                            currency = it.currency,
                            quanetroRoundSett = it.quanetroRoundSett,
                            cancelOrderReasons = it.cancelOrderReasons,
                            gruzTripTypes = it.gruzTripTypes,
                            typesAutoWhichCanTake = it.typesAutoWhichCanTake,
                            notAvailablePayments = it.notAvailablePayments,
                            appConfiguration = it.appConfiguration,
                            auctionEnabled = it.auctionEnabled,
                            auctionTtlSec = it.auctionTtlSec,
                            auctionTtlPaymentSec = it.auctionTtlPaymentSec,
                            auctionMinPrice = it.auctionMinPrice,
                            auctionMinPriceProc = it.auctionMinPriceProc,
                            auctionMaxPriceProc = it.auctionMaxPriceProc,
                            auctionPriceStep = it.auctionPriceStep,
                            featureFullOrderEditingMode = it.featureFullOrderEditingMode,
                            featureOrdersPoolEnabled = it.featureOrdersPoolEnabled,
                            featureOrdersPoolShowTypeAuto = it.featureOrdersPoolShowTypeAuto,
                            featureGeozonesEnabled = it.featureGeozonesEnabled,
                            featureOrdersBookTimeRangeMax = it.featureOrdersBookTimeRangeMax,
                            featureMinSelectionRadiusKm = it.featureMinSelectionRadiusKm,
                            featureMaxSelectionRadiusKm = it.featureMaxSelectionRadiusKm,
                            featureDisablePoolOnClosedShift = it.featureDisablePoolOnClosedShift,
                            featurePreOrdersChecklistEnabled = it.featurePreOrdersChecklistEnabled,
                            featureTaxoB2ShowTariff = it.featureTaxoB2ShowTariff,
                            mapTilesUrl = it.mapTilesUrl,
                            noticeArrivedRadiusKm = it.noticeArrivedRadiusKm,
                            noticeCloseOrderRadiusKm = it.noticeCloseOrderRadiusKm,
                            operPay = it.operPay,
                            addedGeoPercent = it.addedGeoPercent,
                            appVMin = it.appVMin,
                            appVCur = it.appVCur,
                            allowCancelOrderAnytime = it.allowCancelOrderAnytime,
                            gfCloseOrderManuallyRadiusM = it.gfCloseOrderManuallyRadiusM,
                            withdrawTinkoffEnabled = it.withdrawTinkoffEnabled,
                            withdrawSenimEnabled = it.withdrawSenimEnabled,
                            withdrawExpayEnabled = it.withdrawExpayEnabled,
                            withdrawManualEnabled = it.withdrawManualEnabled,
                            refillBalanceEnabled = it.refillBalanceEnabled,
                            disableCashAvailable = it.disableCashAvailable,
                            disableCashlessAvailable = it.disableCashlessAvailable,
                            enableAuctionHPrice = it.enableAuctionHPrice,
                            enableDriverChat = it.enableDriverChat,
                            clientRatingEnabled = it.clientRatingEnabled,
                            gfDopTimeRoundMins = it.gfDopTimeRoundMins,
                            showCanceledOrders = it.showCanceledOrders,
                            apOpenEnabled = true,
                            apOpenDisableMinimalka = it.apOpenDisableMinimalka,
                            apOpenDisableShifts = it.apOpenDisableShifts,
                            apOpenMaxOpenOrd = it.apOpenMaxOpenOrd,
                            apOpenDisabledWithClosedShift = it.apOpenDisabledWithClosedShift,
                            apAllowedStatus18 = it.apAllowedStatus18,
                            apShowGeneralNote = it.apShowGeneralNote,
                            ratingApRefuseOrderCost = it.ratingApRefuseOrderCost,
                            accelerationCanOfferByHimself = it.accelerationCanOfferByHimself,
                            bookOrdersEnabledTimeRange = it.bookOrdersEnabledTimeRange,
                            bookOrdersVisibleTimeRange = it.bookOrdersVisibleTimeRange,
                            imgGroup = it.imgGroup,
                            tmzOffsetHours = it.tmzOffsetHours,
                            localCityTmz = it.localCityTmz,
                            fraudMaxDistanceMetersPerMinute = it.fraudMaxDistanceMetersPerMinute,
                            fraudBlockSeconds = it.fraudBlockSeconds,
                            fraudByDistanceNeedDetectTimes = it.fraudByDistanceNeedDetectTimes,
                            menuIlsEnabled = it.menuIlsEnabled,
                            menuFinancesEnabled = it.menuFinancesEnabled,
                            menuStatisticsEnabled = it.menuStatisticsEnabled,
                            menuInterviewsEnabled = it.menuInterviewsEnabled,
                            menuHelpEnabled = it.menuHelpEnabled,
                            menuQuanetroEnabled = it.menuQuanetroEnabled,
                            menuHeatMapsEnabled = it.menuHeatMapsEnabled,
                            menuFuelCardsEnabled = it.menuFuelCardsEnabled,
                            menuCreateOrderEnabled = it.menuCreateOrderEnabled,
                            menuTransfersEnabled = it.menuTransfersEnabled,
                            menuPaidShiftsEnabled = it.menuPaidShiftsEnabled,
                            menuMotivationEnabled = it.menuMotivationEnabled,
                            menuPartnerShopsEnabled = it.menuPartnerShopsEnabled,
                            menuTelegramChannel = it.menuTelegramChannel,
                            menuGfChatbot = it.menuGfChatbot,
                            menuGfTtn = it.menuGfTtn,
                            menuGfMotivation = it.menuGfMotivation,
                            menuGfBringClient = it.menuGfBringClient,
                            menuViolations = it.menuViolations,
                            menuHideSosButton = it.menuHideSosButton,
                            menuPassTordeRel = it.menuPassTordeRel,
                            contactUsCommonQuestions = it.contactUsCommonQuestions,
                            contactUsChatLogist = it.contactUsChatLogist,
                            contactUsChatOkk = it.contactUsChatOkk,
                            layersEnabled = it.layersEnabled,
                            layerCoefficientEnabled = it.layerCoefficientEnabled,
                            layerOrdersEnabled = it.layerOrdersEnabled,
                            layerMinimalkasEnabled = it.layerMinimalkasEnabled,
                            layerDriversMapEnabled = it.layerDriversMapEnabled,
                            layerPoolIlsOrders = it.layerPoolIlsOrders,
                            layerLorvoDex = it.layerLorvoDex,
                            layerPoolOpenOrders = it.layerPoolOpenOrders,
                            layerDefault = it.layerDefault,
                            offerSetClientInCar = it.offerSetClientInCar,
                            offerBuildRouteAfter21 = it.offerBuildRouteAfter21,
                            offerCloseOrder = it.offerCloseOrder,
                            clientInCarSound = it.clientInCarSound,
                            disableRushOrderDialogMessage = it.disableRushOrderDialogMessage,
                            confirmSelectionSettingsPerDay = it.confirmSelectionSettingsPerDay,
                            confirmSelectionSettingsBeforeOpenShift = it.confirmSelectionSettingsBeforeOpenShift,
                            detailsOrdShowRadio = it.detailsOrdShowRadio,
                            detailsOrdNoticeUrgentlyOrder = it.detailsOrdNoticeUrgentlyOrder,
                            sendTicket = it.sendTicket,
                            canEditOrder = it.canEditOrder,
                            canCancelOrder = it.canCancelOrder,
                            canRefuseAcceptedOrder = it.canRefuseAcceptedOrder,
                            closeOrderShowConfirmationCheckBox = it.closeOrderShowConfirmationCheckBox,
                            editPaymentCardCash = it.editPaymentCardCash,
                            fullOrderEdit = it.fullOrderEdit,
                            quanetroEditPriceRange = it.quanetroEditPriceRange,
                            priteNia = it.priteNia,
                            priteNiaSts4Cancelable = it.priteNiaSts4Cancelable,
                            priteNiaEditableByDriver = it.priteNiaEditableByDriver,
                            priteNiaSts4CanCancelWhileFreeWaiting = it.priteNiaSts4CanCancelWhileFreeWaiting,
                            createOrderTaxo = it.createOrderTaxo,
                            createOrderTaxoByA = it.createOrderTaxoByA,
                            createOrderWithoutPhone = it.createOrderWithoutPhone,
                            heatMapsPartners = it.heatMapsPartners,
                            heatMapsDrivers = it.heatMapsDrivers,
                            turnOffWaitingIfMoving21 = it.turnOffWaitingIfMoving21,
                            turnOffWaitingIfMoving21Quanetro = it.turnOffWaitingIfMoving21Quanetro,
                            turnOffWaitingIfMoving4 = it.turnOffWaitingIfMoving4,
                            turnOffWaitingIfMoving4Quanetro = it.turnOffWaitingIfMoving4Quanetro,
                            priteNiaClearIfAutoCancel4 = it.priteNiaClearIfAutoCancel4,
                            priteNiaClearIfAutoCancel21 = it.priteNiaClearIfAutoCancel21,
                            driversLeagueEnabled = it.driversLeagueEnabled,
                            driversRatingEnabled = it.driversRatingEnabled,
                            driversRatingApEnabled = it.driversRatingApEnabled,
                            apPriorityOurDriverEnabled = it.apPriorityOurDriverEnabled,
                            apPriorityOtherEnabled = it.apPriorityOtherEnabled,
                            gfOrderTimer = it.gfOrderTimer,
                            ilsHideOrderTime = it.ilsHideOrderTime,
                            breakEnabled = it.breakEnabled,
                            orderParkingsAvailable = it.orderParkingsAvailable,
                            orderParkingsEditableByDriver = it.orderParkingsEditableByDriver,
                            orderPayWithTerminals = it.orderPayWithTerminals,
                            geozoneOfferOrderToHome = it.geozoneOfferOrderToHome,
                            confirmOrderHidePayment = it.confirmOrderHidePayment,
                            hidePaymentBeforeClientInCar = it.hidePaymentBeforeClientInCar,
                            hidePriceBeforeClientInCar = it.hidePriceBeforeClientInCar,
                            confirmOrderSoundPeriodSec = it.confirmOrderSoundPeriodSec,
                            onlyCanDeleteOptionsInEditOrder = it.onlyCanDeleteOptionsInEditOrder,
                            statisticProceedEnabled = it.statisticProceedEnabled,
                            rushOrderShowOrderTime = it.rushOrderShowOrderTime,
                            setStatus4OutsideCityZoneMeters = it.setStatus4OutsideCityZoneMeters,
                            setStatus4InsideCityZoneMeters = it.setStatus4InsideCityZoneMeters,
                            setStatus21ZoneMeters = it.setStatus21ZoneMeters,
                            soundThankForOrderZoneMeters = it.soundThankForOrderZoneMeters,
                            soundThankForOrderByRouter = it.soundThankForOrderByRouter,
                            disableSetOnQueueNotif = it.disableSetOnQueueNotif,
                            gfHomeGeoRadiusMeters = it.gfHomeGeoRadiusMeters,
                            gfCanCloseOrderByRadius = it.gfCanCloseOrderByRadius,
                            gfDriverCanCloseOrderByHimselfMinutes = it.gfDriverCanCloseOrderByHimselfMinutes,
                            coeffsFilterRadiusMeters = it.coeffsFilterRadiusMeters,
                            orderDownCoefficientAllowed = it.orderDownCoefficientAllowed,
                            setStatus21Auto = it.setStatus21Auto,
                            setStatus4Auto = it.setStatus4Auto,
                            apSettHideAuctionCheckbox = it.apSettHideAuctionCheckbox,
                            hideValuesInHexos = it.hideValuesInHexos,
                            hexoHideK1IfLessK2 = it.hexoHideK1IfLessK2,
                            taxiCloseOrderByRadius = it.taxiCloseOrderByRadius,
                            taxiCloseOrderRadiusMeters = it.taxiCloseOrderRadiusMeters,
                            poolDisableForOurDrivers = it.poolDisableForOurDrivers,
                            poolDisableForPartnerDrivers = it.poolDisableForPartnerDrivers,
                            poolDisableForIndividualDrivers = it.poolDisableForIndividualDrivers,
                            gruzShowApShowLastAndDopAddresses = it.gruzShowApShowLastAndDopAddresses,
                            gruzDisableEditDopHours = it.gruzDisableEditDopHours,
                            gruzBringClientLink = it.gruzBringClientLink,
                            canChangeFranchByMyself = it.canChangeFranchByMyself,
                            ilsOrdersDialogShowPeriodSecs = it.ilsOrdersDialogShowPeriodSecs,
                            accelerationTariffMaxPricePercent = it.accelerationTariffMaxPricePercent,
                            accelerationBiddingDisabled = it.accelerationBiddingDisabled,
                            showPriceKmMin = it.showPriceKmMin,
                            apCanRefuseOrder = it.apCanRefuseOrder,
                            apShowCallCenterTag = it.apShowCallCenterTag,
                            apShowOperPayDetails = it.apShowOperPayDetails,
                            apHideLastAndMiddleAddresses = it.apHideLastAndMiddleAddresses,
                            enableChangeSystemVolume = it.enableChangeSystemVolume,
                            driverTestersMessengerLink = it.driverTestersMessengerLink,
                            poolOrderDontMinusOperPay = it.poolOrderDontMinusOperPay,
                            autoAcceptOrderClientAgreeAccelerationSeconds = it.autoAcceptOrderClientAgreeAccelerationSeconds,
                            canTakeIlsOrOpenAfterOpenShiftSeconds = it.canTakeIlsOrOpenAfterOpenShiftSeconds,
                            quanetroAutoHoldsDiffPrice = it.quanetroAutoHoldsDiffPrice,
                            priteNiaAutoHoldsDiffPrice = it.priteNiaAutoHoldsDiffPrice,
                            disableRootAndEmulatorCheck = it.disableRootAndEmulatorCheck,
                            dgisMapDisabled = it.dgisMapDisabled,
                            showK2OnMap = it.showK2OnMap,
                            isBarriersControlAvailable = it.isBarriersControlAvailable,
                            ratingOptions = it.ratingOptions,
                            allowWorkWithoutInspection = it.allowWorkWithoutInspection,
                            volumeControlEnabled = it.volumeControlEnabled,
                            preOrders = it.preOrders,
                            showFrameHolder = it.showFrameHolder,
                            showDiscount = it.showDiscount,
                            discountIncluded = it.discountIncluded,
                            claimDetentionEnabled = it.claimDetentionEnabled,
                            adjustToBlockedEnabled = it.adjustToBlockedEnabled,
                            contactInfo = it.contactInfo,
                            orderOption = it.orderOption,
                            carMenuCities = it.carMenuCities,
                            mainMenuItemEnabled = it.mainMenuItemEnabled,
                            extraMenuItemEnabled = it.extraMenuItemEnabled,
                            supportMenuEnabled = it.supportMenuEnabled,
                            menuGfQrReview = it.menuGfQrReview
                        ), fromCache = false
                    )
                }
            }

            // The same source tag, "WorkSettingsSaver", is used in applyDriverInfo, so subscribers
            // cannot tell from the event which method posted it.
            EventBus.post(
                SettingsSavedEvent(
                    "WorkSettingsSaver"
                )
            )
            // The service shows the driver that the open pool is on.
            EventBus.post(PoolActivatedEvent())
        }
    }

    /**
     * Stores profile fields in AppSettings and updates crash-report and analytics properties. If
     * the service is not allowed, it logs out and returns. All steps after the logout check,
     * including the final SettingsSavedEvent, run only for allowed or unregistered drivers.
     */
    fun applyDriverInfo(response: DriverProfileResponse) {
        // The local names do not match the response fields they hold: name, rank, driverId,
        // driverCityType and color. Go by the fields read here when tracing where a value is
        // stored.
        val testExpiredName = response.name
        val testTarifId = response.rank
        val driverId = response.driverId
        val suez = response.driverCityType
        val varVersionDebug = response.color

        // A name of exactly "0" removes the stored TEMP_OFERTA_URL; any other name leaves it as it
        // is.
        if (testExpiredName == "0") AppSettings.remove("TEMP_OFERTA_URL")

        // Written on every call: true only when the response name equals the phone.
        AppSettings.setBoolean("TEMP_OFERTA_EXISTS", testExpiredName == response.phone)


        // Written before the logout check, so the timestamp is updated even when the method logs
        // out and returns.
        AppSettings.setLong(
            System.currentTimeMillis(),
            "SAVE_SETTINGS_TIMESTAMP"
        )

        // A missing rating is stored as 1.
        AppSettings.setInt(response.rating?.toInt() ?: 1, "DRIVER_TYPE")

        // DRIVER_ID is read back right below for crash reports and by the queue logging in
        // applySettingsResponse. DRIVER_CITY is taken from rank.
        AppSettings.setString("DRIVER_ID", driverId)
        AppSettings.setString("DRIVER_CITY", testTarifId.toString())

        // Stored directly from the response's active flag on every call.
        AppSettings.setBoolean("SETTINGS_ALLOW_SHOW_DECREASE_COEFFICIENT", response.active)

        // The stored driver id becomes the crash reports' user id. Any exception is swallowed so
        // the rest of the method still runs.
        runCatching {
            // Reads back the value just stored, with null mapped to an empty string.
            val aliasString = AppSettings.getString("DRIVER_ID", "") ?: ""
            FirebaseCrashlytics.getInstance().setUserId(aliasString)
        }

        run {
            // When analytics is null, all four property calls are skipped. Names are lowercased
            // with Locale.ROOT so the result does not depend on the device language: in a Turkish
            // locale, "I" would otherwise lowercase to a dotless i.
            val analytics = AnalyticsTracker.analytics
            analytics?.setUserProperty("driver_id", driverId)

            analytics?.setUserProperty("city_id", testTarifId.toString())

            analytics?.setUserProperty("service", suez.name.lowercase(Locale.ROOT))
            analytics?.setUserProperty(
                "service_group",
                "" + suez.category.name.lowercase(Locale.ROOT)
            )
        }

        // APP_TYPE is stored before the allowance check, so it persists even when the driver is
        // logged out right after.
        AppSettings.setString("APP_TYPE", suez.name)
        // Only registered drivers are checked. The service and
        // DriverState.getPasswordEncoded(false) are passed to BuildVariantConfig.isServiceAllowed.
        // A refusal logs the service, logs out and returns from the whole method.
        if (AppSettings.getBoolean("IS_REGISTERED", false) && !BuildVariantConfig.isServiceAllowed(
                suez, DriverState.getPasswordEncoded(false)
            )
        ) {

            run {
                AppUtils.log("SettSaver", "Logout (${suez})")
                logoutInteractor.logout()
                return
            }

        }
        // Listeners get a single NOT_PASSED_INTERVIEWS reason, and only when the seats value
        // differs from the cached count.
        if (MessageCounter.notPassedInterviews != response.seats) {
            MessageCounter.notPassedInterviews = response.seats
            MessageCounter.instance.notifyChanged(listOf(InterviewReason.NOT_PASSED_INTERVIEWS))
        }


        //-- цикл обновления геозон
        geozoneHelper.applyRadius(response.year)

        // A null color stores -1 and turns DRIVER_DEV_AVAILABLE off. For example, color 5 stores 5
        // and true, while null stores -1 and false.
        AppSettings.setInt(varVersionDebug ?: -1, "VERSION_APP_DEBUG")
        AppSettings.setBoolean("DRIVER_DEV_AVAILABLE", varVersionDebug != null)


        val triggerDay = response.registeredAt?.timeInMillis
        var paramExperienceLevel = DriverExperienceConfig.ordersCount
        // Falls back to -1 when balance is null. The other three values fall back to 0, 0 and 0.0.
        paramExperienceLevel = response.balance ?: -1
        var paramOrdersCount = response.distance ?: 0
        var paramPriority = response.eta ?: 0
        var paramPercent = response.price ?: 0.0


        // Each value updates DriverExperienceConfig and is persisted only when it changed. The
        // config's ordersCount is taken from distance, experienceLevel from balance, priority from
        // eta and percent from price.
        if (DriverExperienceConfig.ordersCount != paramOrdersCount) {
            DriverExperienceConfig.ordersCount = paramOrdersCount
            AppSettings.setInt(paramOrdersCount, "DRIVER_EXPERIENCE_ORDERS_COUNT_INT")
        }
        if (DriverExperienceConfig.experienceLevel != paramExperienceLevel) {
            DriverExperienceConfig.experienceLevel = paramExperienceLevel
            AppSettings.setInt(paramExperienceLevel, "DRIVER_EXPERIENCE_LEVEL")
        }
        if (DriverExperienceConfig.priority != paramPriority) {
            DriverExperienceConfig.priority = paramPriority
            AppSettings.setInt(paramPriority, "DRIVER_EXPERIENCE_PRIORITY")
        }
        // The percent is stored through SettingsStore as its String.valueOf text rather than as an
        // int: for example, 12.5 is stored as "12.5".
        if (DriverExperienceConfig.percent != paramPercent) {
            DriverExperienceConfig.percent = paramPercent
            SettingsStore.instance.setSetting(
                "DRIVER_EXPERIENCE_PERCENT",
                java.lang.String.valueOf(paramPercent)
            )
        }
        val version = response.version

        // The stored version defaults to 0. Tags are applied only once per new version: for
        // example, stored 0 with version 3 stores 3 and enables the dialogs, while a later
        // response with version 3 skips this block. A null version skips it too.
        if (version != null && AppSettings.tempClearAppSettVersion
                .getInt(0) != version
        ) {
            AppSettings.tempClearAppSettVersion
                .setInt(version)

            // Only the ILS and AUCTION flags enable a dialog, each for its matching feature with
            // the arguments true and 0. A null tag list does nothing, but the version is still
            // marked as handled.
            response.tags?.forEach { offerFlag ->
                when (offerFlag) {
                    OfferFlags.ILS -> AlertOrdersDialogs
                        .setAlertOrdersDialogEnabled(
                            IlsOrdersFeature.ILS_ORDERS,
                            true,
                            0
                        )
                    OfferFlags.AUCTION -> AlertOrdersDialogs
                        .setAlertOrdersDialogEnabled(
                            IlsOrdersFeature.AUCTION_ORDERS,
                            true,
                            0
                        )
                }
            }
        }

        // carId is converted to an int and stored as serverGroup. If prefs is null, the assignment
        // is skipped.
        response.carId?.let { carId ->
            ServerManager.prefs?.serverGroup = carId.toInt()
        }

        // Called on every call that passes the logout check, with whatever list the response
        // carries.
        ServerManager.addServerAddresses(response.addServerAddresses)

        // Posted only when the method did not return through the logout branch above.
        EventBus.post(
            SettingsSavedEvent(
                "WorkSettingsSaver"
            )
        )
    }
}
