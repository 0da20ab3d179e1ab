/*
 * Holds one snapshot of the server-driven settings for the driver app: lists and maps of reference
 * data, many feature flags, radii, limits and time windows, and a few helpers derived from them.
 * Values come in through the constructor and stay read-only afterwards. The only mutable part is
 * the synchronized cache, which DriverState reads through the cityCenters view. The helpers work
 * from fields alone: contact channels from three flags, the status-21 zone in kilometres, and
 * whether booking is open at a given city time. Equality, hashing and the text form are written
 * out property by property, so a new constructor property has to be added to all three by hand.
 */
package app.settings3

import app.balance.ValueMapper
import app.build.BlockStatus
import app.geo2.LatLngPoint
import time.TimeOfDay
import java.util.Calendar
import java.util.Collections
import java.util.TimeZone

/**
 * Every constructor value is a val, so an instance stays fixed once built; a changed setting means
 * a new instance, for example through copy(). The parameters from ordersNotificationEnabled onward
 * have defaults, so a caller may leave them out and get the values their comments give. The data
 * class still provides copy() and the componentN functions. The equals, hashCode and toString in
 * force are the hand-written ones in the body, so a constructor property takes part in comparison,
 * hashing or the text form only where those bodies name it.
 */
data class SettingsEntity(
    val options: List<NamedOption>,
    val radios: List<RadioModel>,
    val carClasses: List<CarClassModel>,
    val carSett: Map<Int, CarSettingsModel>,
    val queueNames: List<QueueNameModel>,
    val currencies: List<CurrencyModel>,
    val cities: List<CityModel>,
    val currency: CurrencyModel?,
    val quanetroRoundSett: Map<Int, QuanetroRoundSett>,
    val cancelOrderReasons: List<CancelOrderReasonModel>,
    val gruzTripTypes: Map<Int, List<Pair<Int, String>>>,

    val typesAutoWhichCanTake: Set<Int>,

    val notAvailablePayments: Set<Int>,
    val appConfiguration: VideoConfig,

    // auction
    val auctionEnabled: Boolean,
    val auctionTtlSec: Int,
    val auctionTtlPaymentSec: Int,
    val auctionMinPrice: Int,
    val auctionMinPriceProc: Float,
    val auctionMaxPriceProc: Float,
    val auctionPriceStep: Int,

    // feature
    val featureFullOrderEditingMode: BlockStatus,
    val featureOrdersPoolEnabled: Boolean,
    val featureOrdersPoolShowTypeAuto: Boolean,
    val featureGeozonesEnabled: Boolean,
    val featureOrdersBookTimeRangeMax: Int,
    val featureMinSelectionRadiusKm: Double,
    val featureMaxSelectionRadiusKm: Double,
    val featureDisablePoolOnClosedShift: Boolean,
    val featurePreOrdersChecklistEnabled: Boolean,
    val featureTaxoB2ShowTariff: Boolean,

    val mapTilesUrl: String,
    val noticeArrivedRadiusKm: Double,
    val noticeCloseOrderRadiusKm: Double,
    val operPay: Int,
    val addedGeoPercent: Int,
    val appVMin: Int?,
    val appVCur: Int?,

    val allowCancelOrderAnytime: Boolean,
    val gfCloseOrderManuallyRadiusM: Int,
    val withdrawTinkoffEnabled: Boolean,

    val withdrawSenimEnabled: Boolean,

    val withdrawExpayEnabled: Boolean,

    val withdrawManualEnabled: Boolean,

    val refillBalanceEnabled: Boolean,
    val disableCashAvailable: Boolean,
    val disableCashlessAvailable: Boolean,
    val enableAuctionHPrice: Boolean,
    val enableDriverChat: Boolean,
    val clientRatingEnabled: Boolean,
    val gfDopTimeRoundMins: Int,
    val showCanceledOrders: Boolean,

    // ap_open
    val apOpenEnabled: Boolean,
    val apOpenDisableMinimalka: Boolean,
    val apOpenDisableShifts: Boolean,
    val apOpenMaxOpenOrd: Int,
    val apOpenDisabledWithClosedShift: Boolean,
    val apAllowedStatus18: Boolean,
    val apShowGeneralNote: Boolean,

    val ratingApRefuseOrderCost: Int,

    val accelerationCanOfferByHimself: Boolean,
    val bookOrdersEnabledTimeRange: List<Pair<TimeOfDay, TimeOfDay>>,
    val bookOrdersVisibleTimeRange: List<Pair<TimeOfDay, TimeOfDay>>,
    val imgGroup: Int,
    val tmzOffsetHours: Int,
    val localCityTmz: TimeZone,

    val fraudMaxDistanceMetersPerMinute: Int,
    val fraudBlockSeconds: Int,
    val fraudByDistanceNeedDetectTimes: Int,

    // menu
    val menuIlsEnabled: Boolean,
    val menuFinancesEnabled: Boolean,
    val menuStatisticsEnabled: Boolean,
    val menuInterviewsEnabled: Boolean,
    val menuHelpEnabled: Boolean,
    val menuQuanetroEnabled: Boolean,
    val menuHeatMapsEnabled: Boolean,
    val menuFuelCardsEnabled: Boolean,
    val menuCreateOrderEnabled: Boolean,
    val menuTransfersEnabled: Boolean,
    val menuPaidShiftsEnabled: Boolean,
    val menuMotivationEnabled: Boolean,
    val menuPartnerShopsEnabled: Boolean,
    val menuTelegramChannel: Boolean,
    val menuGfChatbot: Boolean,
    val menuGfTtn: Boolean,
    val menuGfMotivation: Boolean,
    val menuGfBringClient: Boolean,
    val menuViolations: Boolean,
    val menuHideSosButton: Boolean,
    val menuPassTordeRel: Boolean,


    // contact us
    val contactUsCommonQuestions: Boolean,
    val contactUsChatLogist: Boolean,
    val contactUsChatOkk: Boolean,

    // map layers
    val layersEnabled: Boolean,
    val layerCoefficientEnabled: Boolean,
    val layerOrdersEnabled: Boolean,
    val layerMinimalkasEnabled: Boolean,
    val layerDriversMapEnabled: Boolean,
    val layerPoolIlsOrders: Boolean,
    val layerLorvoDex: Boolean,
    val layerPoolOpenOrders: Boolean,
    val layerDefault: String,

    // offers
    val offerSetClientInCar: Boolean,
    val offerBuildRouteAfter21: Boolean,
    val offerCloseOrder: Boolean,

    // sound
    val clientInCarSound: Boolean,

    val disableRushOrderDialogMessage: Boolean,

    // confirm dialog
    val confirmSelectionSettingsPerDay: Boolean,
    val confirmSelectionSettingsBeforeOpenShift: Boolean,

    // order top panel
    val detailsOrdShowRadio: Boolean,

    val detailsOrdNoticeUrgentlyOrder: Boolean,

    val sendTicket: Boolean,

    // ****************************** ORDERS MENU ******************************************
    val canEditOrder: Boolean,

    val canCancelOrder: Boolean,

    val canRefuseAcceptedOrder: Boolean,

    val closeOrderShowConfirmationCheckBox: Boolean,
    val editPaymentCardCash: Boolean,
    val fullOrderEdit: Boolean,
    val quanetroEditPriceRange: Boolean,

    val priteNia: Boolean,
    val priteNiaSts4Cancelable: Boolean,
    val priteNiaEditableByDriver: Boolean,
    val priteNiaSts4CanCancelWhileFreeWaiting: Boolean,

    // order create features
    val createOrderTaxo: Boolean,
    val createOrderTaxoByA: Boolean,
    val createOrderWithoutPhone: Boolean,

    // heat maps
    val heatMapsPartners: Boolean,
    val heatMapsDrivers: Boolean,

    val turnOffWaitingIfMoving21: Boolean,
    val turnOffWaitingIfMoving21Quanetro: Boolean,
    val turnOffWaitingIfMoving4: Boolean,
    val turnOffWaitingIfMoving4Quanetro: Boolean,
    val priteNiaClearIfAutoCancel4: Boolean,
    val priteNiaClearIfAutoCancel21: Boolean,

    // league
    val driversLeagueEnabled: Boolean,
    val driversRatingEnabled: Boolean,
    val driversRatingApEnabled: Boolean,

    val apPriorityOurDriverEnabled: Boolean,
    val apPriorityOtherEnabled: Boolean,

    val gfOrderTimer: Boolean,

    val ilsHideOrderTime: Boolean,

    val breakEnabled: Boolean,

    val orderParkingsAvailable: Boolean,
    val orderParkingsEditableByDriver: Boolean,

    val orderPayWithTerminals: Boolean,

    val geozoneOfferOrderToHome: Boolean,

    val confirmOrderHidePayment: Boolean,
    val hidePaymentBeforeClientInCar: Boolean,
    val hidePriceBeforeClientInCar: Boolean,

    val confirmOrderSoundPeriodSec: Int,

    val onlyCanDeleteOptionsInEditOrder: Boolean,

    val statisticProceedEnabled: Boolean,

    val rushOrderShowOrderTime: Boolean,

    val setStatus4OutsideCityZoneMeters: Int,
    val setStatus4InsideCityZoneMeters: Int,

    val setStatus21ZoneMeters: Int,

    val soundThankForOrderZoneMeters: Int,
    val soundThankForOrderByRouter: Boolean,

    val disableSetOnQueueNotif: Boolean,

    val gfHomeGeoRadiusMeters: Int,
    val gfCanCloseOrderByRadius: Boolean,
    val gfDriverCanCloseOrderByHimselfMinutes: Int,

    val coeffsFilterRadiusMeters: Int,

    val orderDownCoefficientAllowed: Boolean,

    val setStatus21Auto: Boolean,
    val setStatus4Auto: Boolean,

    val apSettHideAuctionCheckbox: Boolean,

    val hideValuesInHexos: Boolean,

    val hexoHideK1IfLessK2: Boolean,

    val taxiCloseOrderByRadius: Boolean,
    val taxiCloseOrderRadiusMeters: Int,

    val poolDisableForOurDrivers: Boolean,
    val poolDisableForPartnerDrivers: Boolean,
    val poolDisableForIndividualDrivers: Boolean,

    // gruz
    val gruzShowApShowLastAndDopAddresses: Boolean,
    val gruzDisableEditDopHours: Boolean,
    val gruzBringClientLink: String,

    val canChangeFranchByMyself: Boolean,

    val ilsOrdersDialogShowPeriodSecs: Int,

    val accelerationTariffMaxPricePercent: Map<Int, Double>,

    val accelerationBiddingDisabled: Boolean,

    val showPriceKmMin: Boolean,

    val apCanRefuseOrder: Boolean,
    val apShowCallCenterTag: Boolean,
    val apShowOperPayDetails: Boolean,
    val apHideLastAndMiddleAddresses: Boolean,

    val enableChangeSystemVolume: Boolean,

    val driverTestersMessengerLink: String,

    val poolOrderDontMinusOperPay: Boolean,
    val autoAcceptOrderClientAgreeAccelerationSeconds: Int,
    val canTakeIlsOrOpenAfterOpenShiftSeconds: Long,

    val quanetroAutoHoldsDiffPrice: Int,
    val priteNiaAutoHoldsDiffPrice: Int,

    val disableRootAndEmulatorCheck: Boolean,

    val dgisMapDisabled: Boolean,
    val showK2OnMap: Boolean,

    val isBarriersControlAvailable: Boolean,

    // Turns on AppFeature.ORDERS_NOTIFICATION; the settings parser does not read it yet, so it stays
    // off unless an entity is built with it.
    val ordersNotificationEnabled: Boolean = false,

    // Manual entry of the SMS login code; the settings parser does not read it yet, so it stays
    // allowed unless an entity is built otherwise.
    val codeInput: CodeInputSettings = CodeInputSettings(true),

    // Test checkboxes on the registration form; the settings parser does not read it yet, so it
    // stays off unless an entity is built with it.
    val testMode: TestModeSettings = TestModeSettings(false),

    // Whether the driver is asked before a ticket is sent to the client after payment.
    val askForTicket: Boolean = false,

    // Whether a quanetro order is closed without the server's close check.
    val quanetroCloseOrderSkipCheck: Boolean = false,

    // Whether the rating options are on; off unless the settings turn them on.
    val ratingOptions: RatingOptionsSettings = RatingOptionsSettings(false),

    // Whether the switch may go online while the auto inspection is still due; off unless the
    // settings turn it on.
    val allowWorkWithoutInspection: Boolean = false,

    // Whether alerts may raise the system volume (FeatureGate.volumeControlEnabled); off unless
    // the settings turn it on.
    val volumeControlEnabled: Boolean = false,

    // The tariff names the pre-orders pool shows in its caption; empty unless the settings send them.
    val preOrders: List<String> = emptyList(),

    // Whether the paid shift's details show the notice line (PaidShiftsActivity); 0 (none) unless
    // the settings give a positive value.
    val melvaLioNotice: Int = 0,

    // Whether the order offer shows the frame holder when the driver has no orders yet; off
    // unless the settings turn it on.
    val showFrameHolder: Boolean = false,

    // Whether the order offer shows the order's discount; off unless the settings turn it on.
    val showDiscount: Boolean = false,

    // Whether the order's price already includes its discount, so the offer's total keeps it; off
    // (the discount is subtracted) unless the settings turn it on.
    val discountIncluded: Boolean = false,

    // Whether the order details offer a detention claim for special-category orders; off unless
    // the settings turn it on.
    val claimDetentionEnabled: Boolean = false,

    // Whether closing an order lets the driver choose to adjust the price to the sum blocked on the
    // card; off (always adjusted) unless the settings turn it on.
    val adjustToBlockedEnabled: Boolean = false,

    // The contact line the booking screens show when booking is closed (a phone or a link); empty
    // unless the settings give one.
    val contactInfo: String = "",

    // The order option (its id) the taximeter's order form starts with; 0, none, unless the
    // settings give one.
    val orderOption: Int = 0,

    // The services (app type names) whose drivers change their car through the car menu (pick a
    // car or register one); empty unless the settings list some.
    val carMenuCities: List<String> = emptyList(),

    // Whether the profile menu shows its main entry (cargo motivation, the menu_gf_motivation flag);
    // off unless the settings turn it on.
    val mainMenuItemEnabled: Boolean = false,

    // Whether the profile menu shows its extra entry (violations, the menu_violations flag); off
    // unless the settings turn it on.
    val extraMenuItemEnabled: Boolean = false,

    // Whether the profile menu shows its support entry (the photo check, the
    // menu_pass_auto_inspection flag); off unless the settings turn it on.
    val supportMenuEnabled: Boolean = false,

    // Whether the GF profile menu shows the QR review entry; off unless the settings turn it on.
    val menuGfQrReview: Boolean = false
) {

    // Declared outside the constructor, so equals, hashCode and toString never see it, and copy()
    // gives the new instance its own empty map instead of sharing this one. The synchronized
    // wrapper locks each single call, so a get followed by a put is not atomic, and iterating the
    // map needs a synchronized(cache) block around the loop. Keys and values may be of any type,
    // and values may be null. cityCenters hands out this same map under an unchecked cast, which
    // checks nothing at run time, so an entry of another type put here only fails with a
    // ClassCastException where a city center is read.
    val cache = Collections.synchronizedMap(HashMap<Any, Any?>())

    // The instruction videos' settings, which the main screen reads under this name.
    val videoInstructions: VideoConfig
        get() = appConfiguration

    // The cache as DriverState reads it: a city's center by city id, null when settings give none.
    @Suppress("UNCHECKED_CAST")
    val cityCenters: MutableMap<Int, LatLngPoint?>
        get() = cache as MutableMap<Int, LatLngPoint?>

    // The rooted-device and emulator check as ActivityDelegate reads it. The settings name no
    // driver ids to leave out of it, so every driver is checked.
    val deviceCheck get() = DeviceCheck(emptySet())

    // True when the server turns the rooted-device and emulator warning off.
    val allowUnsafeDevice get() = disableRootAndEmulatorCheck

    // Recomputed on every read and never stored. Each enabled range becomes one line, joined with
    // "\n" in list order with no trailing newline, and an empty list gives an empty string. A new
    // ValueMapper(4) is built and called for each pair, and its result is cast to CharSequence, so
    // a result of any other type makes the read throw ClassCastException. Only the enabled ranges
    // appear here; bookOrdersVisibleTimeRange is not used.
    val bookOrdersEnabledTimeRangeText get() = bookOrdersEnabledTimeRange.joinToString("\n") { ValueMapper(4)(it) as CharSequence }

    // Looks the car class id up in carSett and returns null when the map has no entry for that
    // class, so every caller has to handle the null case.
    fun getCarSett(carClassId: Int) = carSett.get(carClassId)

    // Builds a new ArrayList on each call, so a caller may change the returned list without
    // affecting this entity or later results. It returns an empty list when all three contactUs
    // flags are off.
    fun getContactUsChannels() = arrayListOf<BookOrderView>().apply {
        // The flags are checked in this fixed order, so the channels always come out as common
        // questions, then the logist chat, then the okk chat, and any entry that is switched off
        // is simply left out; with only the first and third flags on, the list is
        // COMMON_QUESTIONS, CHAT_OKK.
        if (contactUsCommonQuestions) add(BookOrderView.COMMON_QUESTIONS)
        if (contactUsChatLogist) add(BookOrderView.CHAT_LOGIST)
        if (contactUsChatOkk) add(BookOrderView.CHAT_OKK)
    }

    // Uses setStatus21ZoneMeters as given when autoOrder is true and twice that otherwise, then
    // divides by 1000.0 to return kilometres. With 300 metres, an automatic order gets 0.3 and any
    // other order gets 600 / 1000.0 = 0.6. The doubling happens in Int before the Double division,
    // and dividing by 1000.0 keeps the fraction that an Int division by 1000 would cut off. A zero
    // setting gives 0.0 in both cases.
    fun getSetStatus21ZoneKm(autoOrder: Boolean) = (if (autoOrder) setStatus21ZoneMeters else setStatus21ZoneMeters * 2) / 1000.0

    // Packs the given Calendar once through TimeOfDay and compares that packed Int with the packed
    // start and end of each enabled range. The method applies no time zone of its own and does not
    // read localCityTmz, so the caller must pass a Calendar already set to the city's time. The
    // result is true as soon as one range matches, and later ranges are not checked.
    fun isBookOrdersEnabledAt(cityTime: Calendar) = TimeOfDay(cityTime).packed.let { time ->
        if (bookOrdersEnabledTimeRange.isEmpty())
            // An empty range list means no booking window is set, so booking counts as enabled at
            // every time of day.
            true
        else bookOrdersEnabledTimeRange.any { (start, end) ->
            when {
                // A start packed higher than its end marks a range that runs past midnight. Such a
                // range matches from its start up to just below 24_01, and from 0 through its end,
                // both ends inclusive: for a 22:00 to 9:00 window, 23:30 and 08:00 match and 12:00
                // does not. Any other range matches only from start through end inclusive, so a
                // range whose start equals its end matches that single packed time and nothing
                // else.
                start.packed > end.packed -> // т.е. например 22:00 - 9:00
                    start.packed <= time && time < 24_01 || time in 0..end.packed
                else -> start.packed <= time && time <= end.packed
            }
        }
    }

    // Builds the text form from one string template that lists constructor values in declaration
    // order. Each value is printed through its own toString, so lists, maps and sets show their
    // elements and localCityTmz shows the TimeZone's own description. The cache and the derived
    // getters, such as cityCenters and deviceCheck, are not part of the text.
    override fun toString(): String {
        // Most labels are snake_case forms of the property names and a few are camelCase. Several
        // labels do not match the name of the property they print, so when reading a logged
        // string, match a value to its property by its position in the template, not by its label.
        return "SettingsEntity(options=$options, radios=$radios, carClasses=$carClasses, carSett=$carSett, queueNames=$queueNames, currencies=$currencies, cities=$cities, currency=$currency, quanetroRoundSett=$quanetroRoundSett, cancelOrderReasons=$cancelOrderReasons, gruzTripTypes=$gruzTripTypes, types_auto_which_can_take=$typesAutoWhichCanTake, not_available_payments=$notAvailablePayments, appConfiguration=$appConfiguration, auction_enabled=$auctionEnabled, auction_ttl_sec=$auctionTtlSec, auction_ttl_payment_sec=$auctionTtlPaymentSec, auction_min_price=$auctionMinPrice, auction_min_price_proc=$auctionMinPriceProc, auction_max_price_proc=$auctionMaxPriceProc, auction_price_step=$auctionPriceStep, feature_full_order_editing_mode=$featureFullOrderEditingMode, feature_orders_pool_enabled=$featureOrdersPoolEnabled, feature_orders_pool_show_type_auto=$featureOrdersPoolShowTypeAuto, feature_geozones_enabled=$featureGeozonesEnabled, feature_orders_book_time_range_max=$featureOrdersBookTimeRangeMax, feature_min_selection_radius_km=$featureMinSelectionRadiusKm, feature_max_selection_radius_km=$featureMaxSelectionRadiusKm, feature_disable_pool_on_closed_shift=$featureDisablePoolOnClosedShift, feature_pre_orders_checklist_enabled=$featurePreOrdersChecklistEnabled, feature_taxo_b2_show_tariff=$featureTaxoB2ShowTariff, map_tiles_url=$mapTilesUrl, notice_arrived_radius_km=$noticeArrivedRadiusKm, notice_close_order_radius_km=$noticeCloseOrderRadiusKm, oper_pay=$operPay, added_geo_percent=$addedGeoPercent, app_v_min=$appVMin, app_v_cur=$appVCur, allow_cancel_order_anytime=$allowCancelOrderAnytime, gf_close_order_manually_radius_m=$gfCloseOrderManuallyRadiusM, withdraw_tinkoff_enabled=$withdrawTinkoffEnabled, withdraw_senim_enabled=$withdrawSenimEnabled, withdraw_expay_enabled=$withdrawExpayEnabled, withdraw_manual_enabled=$withdrawManualEnabled, refill_balance_enabled=$refillBalanceEnabled, disable_cash_available=$disableCashAvailable, disable_cashless_available=$disableCashlessAvailable, enable_auction_h_price=$enableAuctionHPrice, enable_driver_chat=$enableDriverChat, client_rating_enabled=$clientRatingEnabled, gf_dop_time_round_mins=$gfDopTimeRoundMins, show_canceled_orders=$showCanceledOrders, ap_open_enabled=$apOpenEnabled, ap_open_disable_minimalka=$apOpenDisableMinimalka, ap_open_disable_shifts=$apOpenDisableShifts, ap_open_max_open_ord=$apOpenMaxOpenOrd, ap_open_disabled_with_closed_shift=$apOpenDisabledWithClosedShift, ap_allowed_status_18=$apAllowedStatus18, apShowGeneralNote=$apShowGeneralNote, rating_ap_refuse_order_cost=$ratingApRefuseOrderCost, accelerationCanOfferByHimself=$accelerationCanOfferByHimself, book_orders_enabled_time_range=$bookOrdersEnabledTimeRange, book_orders_visible_time_range=$bookOrdersVisibleTimeRange, img_group=$imgGroup, tmz_offset_hours=$tmzOffsetHours, local_city_tmz=$localCityTmz, fraudMaxDistanceMetersPerMinute=$fraudMaxDistanceMetersPerMinute, fraudBlockSeconds=$fraudBlockSeconds, fraudByDistanceNeedDetectTimes=$fraudByDistanceNeedDetectTimes, menu_ils_enabled=$menuIlsEnabled, menu_finances_enabled=$menuFinancesEnabled, menu_statistics_enabled=$menuStatisticsEnabled, menu_interviews_enabled=$menuInterviewsEnabled, menu_help_enabled=$menuHelpEnabled, menu_quanetro_enabled=$menuQuanetroEnabled, menu_heat_maps_enabled=$menuHeatMapsEnabled, menu_fuel_cards_enabled=$menuFuelCardsEnabled, menu_create_order_enabled=$menuCreateOrderEnabled, menu_transfers_enabled=$menuTransfersEnabled, menu_paid_shifts_enabled=$menuPaidShiftsEnabled, menu_motivation_enabled=$menuMotivationEnabled, menu_partner_shops_enabled=$menuPartnerShopsEnabled, menu_telegram_channel=$menuTelegramChannel, menu_gf_chatbot=$menuGfChatbot, menu_gf_ttn=$menuGfTtn, menu_gf_motivation=$menuGfMotivation, menu_gf_bring_client=$menuGfBringClient, menu_violations=$menuViolations, menu_hide_sos_button=$menuHideSosButton, menu_pass_auto_inspection=$menuPassTordeRel, contact_us_common_questions=$contactUsCommonQuestions, contact_us_chat_logist=$contactUsChatLogist, contact_us_chat_okk=$contactUsChatOkk, layers_enabled=$layersEnabled, layer_coefficient_enabled=$layerCoefficientEnabled, layer_orders_enabled=$layerOrdersEnabled, layer_minimalkas_enabled=$layerMinimalkasEnabled, layer_drivers_map_enabled=$layerDriversMapEnabled, layer_pool_ils_orders=$layerPoolIlsOrders, layer_pool_pre_orders=$layerLorvoDex, layer_pool_open_orders=$layerPoolOpenOrders, layer_default=$layerDefault, offer_set_client_in_car=$offerSetClientInCar, offer_build_route_after21=$offerBuildRouteAfter21, offer_close_order=$offerCloseOrder, client_in_car_sound=$clientInCarSound, disable_rush_order_dialog_message=$disableRushOrderDialogMessage, confirm_selection_settings_per_day=$confirmSelectionSettingsPerDay, confirm_selection_settings_before_open_shift=$confirmSelectionSettingsBeforeOpenShift, details_ord_show_radio=$detailsOrdShowRadio, details_ord_notice_urgently_order=$detailsOrdNoticeUrgentlyOrder, send_ticket=$sendTicket, canEditOrder=$canEditOrder, canCancelOrder=$canCancelOrder, canRefuseAcceptedOrder=$canRefuseAcceptedOrder, closeOrderShowConfirmationCheckBox=$closeOrderShowConfirmationCheckBox, edit_payment_card_cash=$editPaymentCardCash, full_order_edit=$fullOrderEdit, quanetro_edit_price_range=$quanetroEditPriceRange, paid_waiting=$priteNia, paid_waiting_sts4_cancelable=$priteNiaSts4Cancelable, paid_waiting_editable_by_driver=$priteNiaEditableByDriver, paid_waiting_sts4_can_cancel_while_free_waiting=$priteNiaSts4CanCancelWhileFreeWaiting, create_order_taxo=$createOrderTaxo, create_order_taxo_by_A=$createOrderTaxoByA, create_order_without_phone=$createOrderWithoutPhone, heat_maps_partners=$heatMapsPartners, heat_maps_drivers=$heatMapsDrivers, turn_off_waiting_if_moving_21=$turnOffWaitingIfMoving21, turn_off_waiting_if_moving_21_quanetro=$turnOffWaitingIfMoving21Quanetro, turn_off_waiting_if_moving_4=$turnOffWaitingIfMoving4, turn_off_waiting_if_moving_4_quanetro=$turnOffWaitingIfMoving4Quanetro, paid_waiting_clear_if_auto_cancel_4=$priteNiaClearIfAutoCancel4, paid_waiting_clear_if_auto_cancel_21=$priteNiaClearIfAutoCancel21, drivers_league_enabled=$driversLeagueEnabled, drivers_rating_enabled=$driversRatingEnabled, drivers_rating_ap_enabled=$driversRatingApEnabled, ap_priority_our_driver_enabled=$apPriorityOurDriverEnabled, ap_priority_other_enabled=$apPriorityOtherEnabled, gf_order_timer=$gfOrderTimer, ils_hide_order_time=$ilsHideOrderTime, break_enabled=$breakEnabled, order_parkings_available=$orderParkingsAvailable, order_parkings_editable_by_driver=$orderParkingsEditableByDriver, order_pay_with_terminals=$orderPayWithTerminals, geozone_offer_order_to_home=$geozoneOfferOrderToHome, confirm_order_hide_payment=$confirmOrderHidePayment, hide_payment_before_client_in_car=$hidePaymentBeforeClientInCar, hide_price_before_client_in_car=$hidePriceBeforeClientInCar, confirm_order_sound_period_sec=$confirmOrderSoundPeriodSec, only_can_delete_options_in_edit_order=$onlyCanDeleteOptionsInEditOrder, statistic_proceed_enabled=$statisticProceedEnabled, rush_order_show_order_time=$rushOrderShowOrderTime, set_status_4_outside_city_zone_meters=$setStatus4OutsideCityZoneMeters, set_status_4_inside_city_zone_meters=$setStatus4InsideCityZoneMeters, set_status_21_zone_meters=$setStatus21ZoneMeters, sound_thank_for_order_zone_meters=$soundThankForOrderZoneMeters, sound_thank_for_order_by_router=$soundThankForOrderByRouter, disable_set_on_queue_notif=$disableSetOnQueueNotif, gf_home_geo_radius_meters=$gfHomeGeoRadiusMeters, gf_can_close_order_by_radius=$gfCanCloseOrderByRadius, gfDriverCanCloseOrderByHimselfMinutes=$gfDriverCanCloseOrderByHimselfMinutes, coeffs_filter_radius_meters=$coeffsFilterRadiusMeters, orderDownCoefficientAllowed=$orderDownCoefficientAllowed, set_status_21_auto=$setStatus21Auto, set_status_4_auto=$setStatus4Auto, ap_sett_hide_auction_checkbox=$apSettHideAuctionCheckbox, hide_values_in_hexos=$hideValuesInHexos, hexo_hide_k1_if_less_k2=$hexoHideK1IfLessK2, taxi_close_order_by_radius=$taxiCloseOrderByRadius, taxi_close_order_radius_meters=$taxiCloseOrderRadiusMeters, pool_disable_for_our_drivers=$poolDisableForOurDrivers, pool_disable_for_partner_drivers=$poolDisableForPartnerDrivers, pool_disable_for_individual_drivers=$poolDisableForIndividualDrivers, gruz_show_ap_show_last_and_dop_addresses=$gruzShowApShowLastAndDopAddresses, gruz_disable_edit_dop_hours=$gruzDisableEditDopHours, gruzBringClientLink=$gruzBringClientLink, can_change_franch_by_myself=$canChangeFranchByMyself, ils_orders_dialog_show_period_secs=$ilsOrdersDialogShowPeriodSecs, accelerationTariffMaxPricePercent=$accelerationTariffMaxPricePercent, acceleration_bidding_disabled=$accelerationBiddingDisabled, show_price_km_min=$showPriceKmMin, ap_can_refuse_order=$apCanRefuseOrder, apShowCallCenterTag=$apShowCallCenterTag, apShowOperPayDetails=$apShowOperPayDetails, apHideLastAndMiddleAddresses=$apHideLastAndMiddleAddresses, enableChangeSystemVolume=$enableChangeSystemVolume, driverTestersMessengerLink=$driverTestersMessengerLink, poolOrderDontMinusOperPay=$poolOrderDontMinusOperPay, autoAcceptOrderClientAgreeAccelerationSeconds=$autoAcceptOrderClientAgreeAccelerationSeconds, canTakeIlsOrOpenAfterOpenShiftSeconds=$canTakeIlsOrOpenAfterOpenShiftSeconds, quanetroAutoHoldsDiffPrice=$quanetroAutoHoldsDiffPrice, priteNiaAutoHoldsDiffPrice=$priteNiaAutoHoldsDiffPrice, disableRootAndEmulatorCheck=$disableRootAndEmulatorCheck, dgisMapDisabled=$dgisMapDisabled, showK2OnMap=$showK2OnMap, isBarriersControlAvailable=$isBarriersControlAvailable, ordersNotificationEnabled=$ordersNotificationEnabled, codeInput=$codeInput, testMode=$testMode, rating_options=$ratingOptions, allow_work_without_inspection=$allowWorkWithoutInspection, volume_control_enabled=$volumeControlEnabled, pre_orders=$preOrders, melva_lio_notice=$melvaLioNotice, show_frame_holder=$showFrameHolder, show_discount=$showDiscount, discount_included=$discountIncluded, claim_detention_enabled=$claimDetentionEnabled, contact_info=$contactInfo, order_option=$orderOption, car_menu_cities=$carMenuCities, main_menu_item_enabled=$mainMenuItemEnabled, extra_menu_item_enabled=$extraMenuItemEnabled, support_menu_enabled=$supportMenuEnabled, menu_gf_qr_review=$menuGfQrReview)"
    }

    // Checks identity first, then type, then the listed constructor properties in declaration
    // order, and returns false at the first difference, so the cost grows with how many leading
    // properties the two entities share. The cache is ignored. hashCode below may use only
    // properties compared here; otherwise two equal entities could hash differently and be lost in
    // hash-based sets and map keys.
    override fun equals(other: Any?): Boolean {
        // Returns true at once for the same instance, skipping the long run of comparisons below,
        // and keeps x.equals(x) true whatever the fields hold.
        if (this === other) return true
        // The !is check also rejects null, so equals(null) is false. A data class cannot be
        // subclassed, so any SettingsEntity that passes here has exactly these properties.
        if (other !is SettingsEntity) return false

        // Lists compare by content, meaning the same size and equal elements at the same
        // positions, so the same options in a different order make the entities unequal.
        if (options != other.options) return false
        if (radios != other.radios) return false
        if (carClasses != other.carClasses) return false
        // Maps compare by their entries, so insertion order does not matter, but every key must be
        // present in both maps and map to an equal value.
        if (carSett != other.carSett) return false
        if (queueNames != other.queueNames) return false
        if (currencies != other.currencies) return false
        if (cities != other.cities) return false
        // currency is nullable, and Kotlin's != handles null on either side: two null currencies
        // are equal, and null never equals a currency that is set.
        if (currency != other.currency) return false
        if (quanetroRoundSett != other.quanetroRoundSett) return false
        if (cancelOrderReasons != other.cancelOrderReasons) return false
        // gruzTripTypes maps each key to a list of (Int, String) pairs, so two maps are equal only
        // when they have the same keys and each key's list matches pair by pair, in order.
        if (gruzTripTypes != other.gruzTripTypes) return false
        // Sets compare by membership, so the order in which the ids arrived does not matter.
        if (typesAutoWhichCanTake != other.typesAutoWhichCanTake) return false
        if (notAvailablePayments != other.notAvailablePayments) return false
        if (appConfiguration != other.appConfiguration) return false
        if (auctionEnabled != other.auctionEnabled) return false
        if (auctionTtlSec != other.auctionTtlSec) return false
        if (auctionTtlPaymentSec != other.auctionTtlPaymentSec) return false
        if (auctionMinPrice != other.auctionMinPrice) return false
        // The Float percentages are compared with compareTo, which returns 0 only when the two
        // values count as equal, instead of with !=.
        if (auctionMinPriceProc.compareTo(other.auctionMinPriceProc) != 0) return false
        if (auctionMaxPriceProc.compareTo(other.auctionMaxPriceProc) != 0) return false
        if (auctionPriceStep != other.auctionPriceStep) return false
        if (featureFullOrderEditingMode != other.featureFullOrderEditingMode) return false
        if (featureOrdersPoolEnabled != other.featureOrdersPoolEnabled) return false
        if (featureOrdersPoolShowTypeAuto != other.featureOrdersPoolShowTypeAuto) return false
        if (featureGeozonesEnabled != other.featureGeozonesEnabled) return false
        if (featureOrdersBookTimeRangeMax != other.featureOrdersBookTimeRangeMax) return false
        // The radius Doubles follow the same compareTo pattern as the auction Floats above, and so
        // do the two notice radii further down.
        if (featureMinSelectionRadiusKm.compareTo(other.featureMinSelectionRadiusKm) != 0) return false
        if (featureMaxSelectionRadiusKm.compareTo(other.featureMaxSelectionRadiusKm) != 0) return false
        if (featureDisablePoolOnClosedShift != other.featureDisablePoolOnClosedShift) return false
        if (featurePreOrdersChecklistEnabled != other.featurePreOrdersChecklistEnabled) return false
        if (featureTaxoB2ShowTariff != other.featureTaxoB2ShowTariff) return false
        if (mapTilesUrl != other.mapTilesUrl) return false
        if (noticeArrivedRadiusKm.compareTo(other.noticeArrivedRadiusKm) != 0) return false
        if (noticeCloseOrderRadiusKm.compareTo(other.noticeCloseOrderRadiusKm) != 0) return false
        if (operPay != other.operPay) return false
        if (addedGeoPercent != other.addedGeoPercent) return false
        // appVMin and appVCur are nullable Ints. null and 0 are unequal here even though hashCode
        // turns both into 0, which is allowed because equal hashes never imply equal entities.
        if (appVMin != other.appVMin) return false
        if (appVCur != other.appVCur) return false
        if (allowCancelOrderAnytime != other.allowCancelOrderAnytime) return false
        if (gfCloseOrderManuallyRadiusM != other.gfCloseOrderManuallyRadiusM) return false
        if (withdrawTinkoffEnabled != other.withdrawTinkoffEnabled) return false
        if (withdrawSenimEnabled != other.withdrawSenimEnabled) return false
        if (withdrawExpayEnabled != other.withdrawExpayEnabled) return false
        if (withdrawManualEnabled != other.withdrawManualEnabled) return false
        if (refillBalanceEnabled != other.refillBalanceEnabled) return false
        if (disableCashAvailable != other.disableCashAvailable) return false
        if (disableCashlessAvailable != other.disableCashlessAvailable) return false
        if (enableAuctionHPrice != other.enableAuctionHPrice) return false
        if (enableDriverChat != other.enableDriverChat) return false
        if (clientRatingEnabled != other.clientRatingEnabled) return false
        if (gfDopTimeRoundMins != other.gfDopTimeRoundMins) return false
        if (showCanceledOrders != other.showCanceledOrders) return false
        if (apOpenEnabled != other.apOpenEnabled) return false
        if (apOpenDisableMinimalka != other.apOpenDisableMinimalka) return false
        if (apOpenDisableShifts != other.apOpenDisableShifts) return false
        if (apOpenMaxOpenOrd != other.apOpenMaxOpenOrd) return false
        if (apOpenDisabledWithClosedShift != other.apOpenDisabledWithClosedShift) return false
        if (apAllowedStatus18 != other.apAllowedStatus18) return false
        if (apShowGeneralNote != other.apShowGeneralNote) return false
        if (ratingApRefuseOrderCost != other.ratingApRefuseOrderCost) return false
        if (accelerationCanOfferByHimself != other.accelerationCanOfferByHimself) return false
        // Each range list compares pair by pair, in order. A Pair is equal only when both its
        // start and its end are equal under TimeOfDay's own equals, so the same windows in a
        // different order count as a change.
        if (bookOrdersEnabledTimeRange != other.bookOrdersEnabledTimeRange) return false
        if (bookOrdersVisibleTimeRange != other.bookOrdersVisibleTimeRange) return false
        if (imgGroup != other.imgGroup) return false
        if (tmzOffsetHours != other.tmzOffsetHours) return false
        if (localCityTmz != other.localCityTmz) return false
        if (fraudMaxDistanceMetersPerMinute != other.fraudMaxDistanceMetersPerMinute) return false
        if (fraudBlockSeconds != other.fraudBlockSeconds) return false
        if (fraudByDistanceNeedDetectTimes != other.fraudByDistanceNeedDetectTimes) return false
        if (menuIlsEnabled != other.menuIlsEnabled) return false
        if (menuFinancesEnabled != other.menuFinancesEnabled) return false
        if (menuStatisticsEnabled != other.menuStatisticsEnabled) return false
        if (menuInterviewsEnabled != other.menuInterviewsEnabled) return false
        if (menuHelpEnabled != other.menuHelpEnabled) return false
        if (menuQuanetroEnabled != other.menuQuanetroEnabled) return false
        if (menuHeatMapsEnabled != other.menuHeatMapsEnabled) return false
        if (menuFuelCardsEnabled != other.menuFuelCardsEnabled) return false
        if (menuCreateOrderEnabled != other.menuCreateOrderEnabled) return false
        if (menuTransfersEnabled != other.menuTransfersEnabled) return false
        if (menuPaidShiftsEnabled != other.menuPaidShiftsEnabled) return false
        if (menuMotivationEnabled != other.menuMotivationEnabled) return false
        if (menuPartnerShopsEnabled != other.menuPartnerShopsEnabled) return false
        if (menuTelegramChannel != other.menuTelegramChannel) return false
        if (menuGfChatbot != other.menuGfChatbot) return false
        if (menuGfTtn != other.menuGfTtn) return false
        if (menuGfMotivation != other.menuGfMotivation) return false
        if (menuGfBringClient != other.menuGfBringClient) return false
        if (menuViolations != other.menuViolations) return false
        if (menuHideSosButton != other.menuHideSosButton) return false
        if (menuPassTordeRel != other.menuPassTordeRel) return false
        if (contactUsCommonQuestions != other.contactUsCommonQuestions) return false
        if (contactUsChatLogist != other.contactUsChatLogist) return false
        if (contactUsChatOkk != other.contactUsChatOkk) return false
        if (layersEnabled != other.layersEnabled) return false
        if (layerCoefficientEnabled != other.layerCoefficientEnabled) return false
        if (layerOrdersEnabled != other.layerOrdersEnabled) return false
        if (layerMinimalkasEnabled != other.layerMinimalkasEnabled) return false
        if (layerDriversMapEnabled != other.layerDriversMapEnabled) return false
        if (layerPoolIlsOrders != other.layerPoolIlsOrders) return false
        if (layerLorvoDex != other.layerLorvoDex) return false
        if (layerPoolOpenOrders != other.layerPoolOpenOrders) return false
        if (layerDefault != other.layerDefault) return false
        if (offerSetClientInCar != other.offerSetClientInCar) return false
        if (offerBuildRouteAfter21 != other.offerBuildRouteAfter21) return false
        if (offerCloseOrder != other.offerCloseOrder) return false
        if (clientInCarSound != other.clientInCarSound) return false
        if (disableRushOrderDialogMessage != other.disableRushOrderDialogMessage) return false
        if (confirmSelectionSettingsPerDay != other.confirmSelectionSettingsPerDay) return false
        if (confirmSelectionSettingsBeforeOpenShift != other.confirmSelectionSettingsBeforeOpenShift) return false
        if (detailsOrdShowRadio != other.detailsOrdShowRadio) return false
        if (detailsOrdNoticeUrgentlyOrder != other.detailsOrdNoticeUrgentlyOrder) return false
        if (sendTicket != other.sendTicket) return false
        if (canEditOrder != other.canEditOrder) return false
        if (canCancelOrder != other.canCancelOrder) return false
        if (canRefuseAcceptedOrder != other.canRefuseAcceptedOrder) return false
        if (closeOrderShowConfirmationCheckBox != other.closeOrderShowConfirmationCheckBox) return false
        if (editPaymentCardCash != other.editPaymentCardCash) return false
        if (fullOrderEdit != other.fullOrderEdit) return false
        if (quanetroEditPriceRange != other.quanetroEditPriceRange) return false
        if (priteNia != other.priteNia) return false
        if (priteNiaSts4Cancelable != other.priteNiaSts4Cancelable) return false
        if (priteNiaEditableByDriver != other.priteNiaEditableByDriver) return false
        if (priteNiaSts4CanCancelWhileFreeWaiting != other.priteNiaSts4CanCancelWhileFreeWaiting) return false
        if (createOrderTaxo != other.createOrderTaxo) return false
        if (createOrderTaxoByA != other.createOrderTaxoByA) return false
        if (createOrderWithoutPhone != other.createOrderWithoutPhone) return false
        if (heatMapsPartners != other.heatMapsPartners) return false
        if (heatMapsDrivers != other.heatMapsDrivers) return false
        if (turnOffWaitingIfMoving21 != other.turnOffWaitingIfMoving21) return false
        if (turnOffWaitingIfMoving21Quanetro != other.turnOffWaitingIfMoving21Quanetro) return false
        if (turnOffWaitingIfMoving4 != other.turnOffWaitingIfMoving4) return false
        if (turnOffWaitingIfMoving4Quanetro != other.turnOffWaitingIfMoving4Quanetro) return false
        if (priteNiaClearIfAutoCancel4 != other.priteNiaClearIfAutoCancel4) return false
        if (priteNiaClearIfAutoCancel21 != other.priteNiaClearIfAutoCancel21) return false
        if (driversLeagueEnabled != other.driversLeagueEnabled) return false
        if (driversRatingEnabled != other.driversRatingEnabled) return false
        if (driversRatingApEnabled != other.driversRatingApEnabled) return false
        if (apPriorityOurDriverEnabled != other.apPriorityOurDriverEnabled) return false
        if (apPriorityOtherEnabled != other.apPriorityOtherEnabled) return false
        if (gfOrderTimer != other.gfOrderTimer) return false
        if (ilsHideOrderTime != other.ilsHideOrderTime) return false
        if (breakEnabled != other.breakEnabled) return false
        if (orderParkingsAvailable != other.orderParkingsAvailable) return false
        if (orderParkingsEditableByDriver != other.orderParkingsEditableByDriver) return false
        if (orderPayWithTerminals != other.orderPayWithTerminals) return false
        if (geozoneOfferOrderToHome != other.geozoneOfferOrderToHome) return false
        if (confirmOrderHidePayment != other.confirmOrderHidePayment) return false
        if (hidePaymentBeforeClientInCar != other.hidePaymentBeforeClientInCar) return false
        if (hidePriceBeforeClientInCar != other.hidePriceBeforeClientInCar) return false
        if (confirmOrderSoundPeriodSec != other.confirmOrderSoundPeriodSec) return false
        if (onlyCanDeleteOptionsInEditOrder != other.onlyCanDeleteOptionsInEditOrder) return false
        if (statisticProceedEnabled != other.statisticProceedEnabled) return false
        if (rushOrderShowOrderTime != other.rushOrderShowOrderTime) return false
        if (setStatus4OutsideCityZoneMeters != other.setStatus4OutsideCityZoneMeters) return false
        if (setStatus4InsideCityZoneMeters != other.setStatus4InsideCityZoneMeters) return false
        if (setStatus21ZoneMeters != other.setStatus21ZoneMeters) return false
        if (soundThankForOrderZoneMeters != other.soundThankForOrderZoneMeters) return false
        if (soundThankForOrderByRouter != other.soundThankForOrderByRouter) return false
        if (disableSetOnQueueNotif != other.disableSetOnQueueNotif) return false
        if (gfHomeGeoRadiusMeters != other.gfHomeGeoRadiusMeters) return false
        if (gfCanCloseOrderByRadius != other.gfCanCloseOrderByRadius) return false
        if (gfDriverCanCloseOrderByHimselfMinutes != other.gfDriverCanCloseOrderByHimselfMinutes) return false
        if (coeffsFilterRadiusMeters != other.coeffsFilterRadiusMeters) return false
        if (orderDownCoefficientAllowed != other.orderDownCoefficientAllowed) return false
        if (setStatus21Auto != other.setStatus21Auto) return false
        if (setStatus4Auto != other.setStatus4Auto) return false
        if (apSettHideAuctionCheckbox != other.apSettHideAuctionCheckbox) return false
        if (hideValuesInHexos != other.hideValuesInHexos) return false
        if (hexoHideK1IfLessK2 != other.hexoHideK1IfLessK2) return false
        if (taxiCloseOrderByRadius != other.taxiCloseOrderByRadius) return false
        if (taxiCloseOrderRadiusMeters != other.taxiCloseOrderRadiusMeters) return false
        if (poolDisableForOurDrivers != other.poolDisableForOurDrivers) return false
        if (poolDisableForPartnerDrivers != other.poolDisableForPartnerDrivers) return false
        if (poolDisableForIndividualDrivers != other.poolDisableForIndividualDrivers) return false
        if (gruzShowApShowLastAndDopAddresses != other.gruzShowApShowLastAndDopAddresses) return false
        if (gruzDisableEditDopHours != other.gruzDisableEditDopHours) return false
        if (gruzBringClientLink != other.gruzBringClientLink) return false
        if (canChangeFranchByMyself != other.canChangeFranchByMyself) return false
        if (ilsOrdersDialogShowPeriodSecs != other.ilsOrdersDialogShowPeriodSecs) return false
        // The tariff map's values are boxed Doubles compared with Double.equals, under which NaN
        // equals NaN and 0.0 differs from -0.0.
        if (accelerationTariffMaxPricePercent != other.accelerationTariffMaxPricePercent) return false
        if (accelerationBiddingDisabled != other.accelerationBiddingDisabled) return false
        if (showPriceKmMin != other.showPriceKmMin) return false
        if (apCanRefuseOrder != other.apCanRefuseOrder) return false
        if (apShowCallCenterTag != other.apShowCallCenterTag) return false
        if (apShowOperPayDetails != other.apShowOperPayDetails) return false
        if (apHideLastAndMiddleAddresses != other.apHideLastAndMiddleAddresses) return false
        if (enableChangeSystemVolume != other.enableChangeSystemVolume) return false
        if (driverTestersMessengerLink != other.driverTestersMessengerLink) return false
        if (poolOrderDontMinusOperPay != other.poolOrderDontMinusOperPay) return false
        if (autoAcceptOrderClientAgreeAccelerationSeconds != other.autoAcceptOrderClientAgreeAccelerationSeconds) return false
        // This is the one Long in the list and is compared as a Long; hashCode below folds it
        // through Long.hashCode instead of adding it directly, as it does for the Int fields.
        if (canTakeIlsOrOpenAfterOpenShiftSeconds != other.canTakeIlsOrOpenAfterOpenShiftSeconds) return false
        if (quanetroAutoHoldsDiffPrice != other.quanetroAutoHoldsDiffPrice) return false
        if (priteNiaAutoHoldsDiffPrice != other.priteNiaAutoHoldsDiffPrice) return false
        if (disableRootAndEmulatorCheck != other.disableRootAndEmulatorCheck) return false
        if (dgisMapDisabled != other.dgisMapDisabled) return false
        if (showK2OnMap != other.showK2OnMap) return false
        if (isBarriersControlAvailable != other.isBarriersControlAvailable) return false
        // The defaulted properties are compared like the others, so an entity that relies on a
        // default and one built with that same value explicitly are equal, while one built with
        // any other value is not.
        if (ordersNotificationEnabled != other.ordersNotificationEnabled) return false
        // codeInput, testMode and ratingOptions compare through their own equals. If one of those
        // types kept identity equality, two separately built but identical values would make the
        // entities unequal.
        if (codeInput != other.codeInput) return false
        if (testMode != other.testMode) return false
        if (ratingOptions != other.ratingOptions) return false
        if (allowWorkWithoutInspection != other.allowWorkWithoutInspection) return false
        if (volumeControlEnabled != other.volumeControlEnabled) return false
        // preOrders and carMenuCities are lists of names, so the same names in a different order
        // make the entities unequal; two empty lists are equal.
        if (preOrders != other.preOrders) return false
        if (melvaLioNotice != other.melvaLioNotice) return false
        if (showFrameHolder != other.showFrameHolder) return false
        if (showDiscount != other.showDiscount) return false
        if (discountIncluded != other.discountIncluded) return false
        if (claimDetentionEnabled != other.claimDetentionEnabled) return false
        if (adjustToBlockedEnabled != other.adjustToBlockedEnabled) return false
        if (contactInfo != other.contactInfo) return false
        if (orderOption != other.orderOption) return false
        if (carMenuCities != other.carMenuCities) return false
        if (mainMenuItemEnabled != other.mainMenuItemEnabled) return false
        if (extraMenuItemEnabled != other.extraMenuItemEnabled) return false
        if (supportMenuEnabled != other.supportMenuEnabled) return false
        if (menuGfQrReview != other.menuGfQrReview) return false

        // Reached only when none of the listed properties differed.
        return true
    }

    // Combines the listed properties in declaration order with the usual step of multiplying by 31
    // and adding the next hash. Int arithmetic wraps on overflow without error, so the result may
    // be any Int, including a negative one. For example, a running result of 7 followed by an Int
    // field of 3 becomes 31 * 7 + 3 = 220.
    override fun hashCode(): Int {
        // The first list's own hash seeds the result. List.hashCode depends on element order,
        // which matches the order-sensitive list comparison in equals.
        var result = options.hashCode()
        result = 31 * result + radios.hashCode()
        result = 31 * result + carClasses.hashCode()
        result = 31 * result + carSett.hashCode()
        result = 31 * result + queueNames.hashCode()
        result = 31 * result + currencies.hashCode()
        result = 31 * result + cities.hashCode()
        // A null currency adds 0, so hashing never calls a method on null.
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + quanetroRoundSett.hashCode()
        result = 31 * result + cancelOrderReasons.hashCode()
        result = 31 * result + gruzTripTypes.hashCode()
        result = 31 * result + typesAutoWhichCanTake.hashCode()
        result = 31 * result + notAvailablePayments.hashCode()
        result = 31 * result + appConfiguration.hashCode()
        result = 31 * result + auctionEnabled.hashCode()
        // Int fields are added as they are, because an Int's hash is its own value. Boolean fields
        // go through Boolean.hashCode, which gives one fixed value for true and a different one
        // for false.
        result = 31 * result + auctionTtlSec
        result = 31 * result + auctionTtlPaymentSec
        result = 31 * result + auctionMinPrice
        result = 31 * result + auctionMinPriceProc.hashCode()
        result = 31 * result + auctionMaxPriceProc.hashCode()
        result = 31 * result + auctionPriceStep
        result = 31 * result + featureFullOrderEditingMode.hashCode()
        result = 31 * result + featureOrdersPoolEnabled.hashCode()
        result = 31 * result + featureOrdersPoolShowTypeAuto.hashCode()
        result = 31 * result + featureGeozonesEnabled.hashCode()
        result = 31 * result + featureOrdersBookTimeRangeMax
        result = 31 * result + featureMinSelectionRadiusKm.hashCode()
        result = 31 * result + featureMaxSelectionRadiusKm.hashCode()
        result = 31 * result + featureDisablePoolOnClosedShift.hashCode()
        result = 31 * result + featurePreOrdersChecklistEnabled.hashCode()
        result = 31 * result + featureTaxoB2ShowTariff.hashCode()
        result = 31 * result + mapTilesUrl.hashCode()
        result = 31 * result + noticeArrivedRadiusKm.hashCode()
        result = 31 * result + noticeCloseOrderRadiusKm.hashCode()
        result = 31 * result + operPay
        result = 31 * result + addedGeoPercent
        // A null appVMin and an appVMin of 0 both add 0 here; equals still tells them apart.
        result = 31 * result + (appVMin ?: 0)
        result = 31 * result + (appVCur ?: 0)
        result = 31 * result + allowCancelOrderAnytime.hashCode()
        result = 31 * result + gfCloseOrderManuallyRadiusM
        result = 31 * result + withdrawTinkoffEnabled.hashCode()
        result = 31 * result + withdrawSenimEnabled.hashCode()
        result = 31 * result + withdrawExpayEnabled.hashCode()
        result = 31 * result + withdrawManualEnabled.hashCode()
        result = 31 * result + refillBalanceEnabled.hashCode()
        result = 31 * result + disableCashAvailable.hashCode()
        result = 31 * result + disableCashlessAvailable.hashCode()
        result = 31 * result + enableAuctionHPrice.hashCode()
        result = 31 * result + enableDriverChat.hashCode()
        result = 31 * result + clientRatingEnabled.hashCode()
        result = 31 * result + gfDopTimeRoundMins
        result = 31 * result + showCanceledOrders.hashCode()
        result = 31 * result + apOpenEnabled.hashCode()
        result = 31 * result + apOpenDisableMinimalka.hashCode()
        result = 31 * result + apOpenDisableShifts.hashCode()
        result = 31 * result + apOpenMaxOpenOrd
        result = 31 * result + apOpenDisabledWithClosedShift.hashCode()
        result = 31 * result + apAllowedStatus18.hashCode()
        result = 31 * result + apShowGeneralNote.hashCode()
        result = 31 * result + ratingApRefuseOrderCost
        result = 31 * result + accelerationCanOfferByHimself.hashCode()
        // The range lists hash each Pair in order, so reordering the windows changes the hash,
        // just as it changes equality.
        result = 31 * result + bookOrdersEnabledTimeRange.hashCode()
        result = 31 * result + bookOrdersVisibleTimeRange.hashCode()
        result = 31 * result + imgGroup
        result = 31 * result + tmzOffsetHours
        result = 31 * result + localCityTmz.hashCode()
        result = 31 * result + fraudMaxDistanceMetersPerMinute
        result = 31 * result + fraudBlockSeconds
        result = 31 * result + fraudByDistanceNeedDetectTimes
        result = 31 * result + menuIlsEnabled.hashCode()
        result = 31 * result + menuFinancesEnabled.hashCode()
        result = 31 * result + menuStatisticsEnabled.hashCode()
        result = 31 * result + menuInterviewsEnabled.hashCode()
        result = 31 * result + menuHelpEnabled.hashCode()
        result = 31 * result + menuQuanetroEnabled.hashCode()
        result = 31 * result + menuHeatMapsEnabled.hashCode()
        result = 31 * result + menuFuelCardsEnabled.hashCode()
        result = 31 * result + menuCreateOrderEnabled.hashCode()
        result = 31 * result + menuTransfersEnabled.hashCode()
        result = 31 * result + menuPaidShiftsEnabled.hashCode()
        result = 31 * result + menuMotivationEnabled.hashCode()
        result = 31 * result + menuPartnerShopsEnabled.hashCode()
        result = 31 * result + menuTelegramChannel.hashCode()
        result = 31 * result + menuGfChatbot.hashCode()
        result = 31 * result + menuGfTtn.hashCode()
        result = 31 * result + menuGfMotivation.hashCode()
        result = 31 * result + menuGfBringClient.hashCode()
        result = 31 * result + menuViolations.hashCode()
        result = 31 * result + menuHideSosButton.hashCode()
        result = 31 * result + menuPassTordeRel.hashCode()
        result = 31 * result + contactUsCommonQuestions.hashCode()
        result = 31 * result + contactUsChatLogist.hashCode()
        result = 31 * result + contactUsChatOkk.hashCode()
        result = 31 * result + layersEnabled.hashCode()
        result = 31 * result + layerCoefficientEnabled.hashCode()
        result = 31 * result + layerOrdersEnabled.hashCode()
        result = 31 * result + layerMinimalkasEnabled.hashCode()
        result = 31 * result + layerDriversMapEnabled.hashCode()
        result = 31 * result + layerPoolIlsOrders.hashCode()
        result = 31 * result + layerLorvoDex.hashCode()
        result = 31 * result + layerPoolOpenOrders.hashCode()
        result = 31 * result + layerDefault.hashCode()
        result = 31 * result + offerSetClientInCar.hashCode()
        result = 31 * result + offerBuildRouteAfter21.hashCode()
        result = 31 * result + offerCloseOrder.hashCode()
        result = 31 * result + clientInCarSound.hashCode()
        result = 31 * result + disableRushOrderDialogMessage.hashCode()
        result = 31 * result + confirmSelectionSettingsPerDay.hashCode()
        result = 31 * result + confirmSelectionSettingsBeforeOpenShift.hashCode()
        result = 31 * result + detailsOrdShowRadio.hashCode()
        result = 31 * result + detailsOrdNoticeUrgentlyOrder.hashCode()
        result = 31 * result + sendTicket.hashCode()
        result = 31 * result + canEditOrder.hashCode()
        result = 31 * result + canCancelOrder.hashCode()
        result = 31 * result + canRefuseAcceptedOrder.hashCode()
        result = 31 * result + closeOrderShowConfirmationCheckBox.hashCode()
        result = 31 * result + editPaymentCardCash.hashCode()
        result = 31 * result + fullOrderEdit.hashCode()
        result = 31 * result + quanetroEditPriceRange.hashCode()
        result = 31 * result + priteNia.hashCode()
        result = 31 * result + priteNiaSts4Cancelable.hashCode()
        result = 31 * result + priteNiaEditableByDriver.hashCode()
        result = 31 * result + priteNiaSts4CanCancelWhileFreeWaiting.hashCode()
        result = 31 * result + createOrderTaxo.hashCode()
        result = 31 * result + createOrderTaxoByA.hashCode()
        result = 31 * result + createOrderWithoutPhone.hashCode()
        result = 31 * result + heatMapsPartners.hashCode()
        result = 31 * result + heatMapsDrivers.hashCode()
        result = 31 * result + turnOffWaitingIfMoving21.hashCode()
        result = 31 * result + turnOffWaitingIfMoving21Quanetro.hashCode()
        result = 31 * result + turnOffWaitingIfMoving4.hashCode()
        result = 31 * result + turnOffWaitingIfMoving4Quanetro.hashCode()
        result = 31 * result + priteNiaClearIfAutoCancel4.hashCode()
        result = 31 * result + priteNiaClearIfAutoCancel21.hashCode()
        result = 31 * result + driversLeagueEnabled.hashCode()
        result = 31 * result + driversRatingEnabled.hashCode()
        result = 31 * result + driversRatingApEnabled.hashCode()
        result = 31 * result + apPriorityOurDriverEnabled.hashCode()
        result = 31 * result + apPriorityOtherEnabled.hashCode()
        result = 31 * result + gfOrderTimer.hashCode()
        result = 31 * result + ilsHideOrderTime.hashCode()
        result = 31 * result + breakEnabled.hashCode()
        result = 31 * result + orderParkingsAvailable.hashCode()
        result = 31 * result + orderParkingsEditableByDriver.hashCode()
        result = 31 * result + orderPayWithTerminals.hashCode()
        result = 31 * result + geozoneOfferOrderToHome.hashCode()
        result = 31 * result + confirmOrderHidePayment.hashCode()
        result = 31 * result + hidePaymentBeforeClientInCar.hashCode()
        result = 31 * result + hidePriceBeforeClientInCar.hashCode()
        result = 31 * result + confirmOrderSoundPeriodSec
        result = 31 * result + onlyCanDeleteOptionsInEditOrder.hashCode()
        result = 31 * result + statisticProceedEnabled.hashCode()
        result = 31 * result + rushOrderShowOrderTime.hashCode()
        result = 31 * result + setStatus4OutsideCityZoneMeters
        result = 31 * result + setStatus4InsideCityZoneMeters
        result = 31 * result + setStatus21ZoneMeters
        result = 31 * result + soundThankForOrderZoneMeters
        result = 31 * result + soundThankForOrderByRouter.hashCode()
        result = 31 * result + disableSetOnQueueNotif.hashCode()
        result = 31 * result + gfHomeGeoRadiusMeters
        result = 31 * result + gfCanCloseOrderByRadius.hashCode()
        result = 31 * result + gfDriverCanCloseOrderByHimselfMinutes
        result = 31 * result + coeffsFilterRadiusMeters
        result = 31 * result + orderDownCoefficientAllowed.hashCode()
        result = 31 * result + setStatus21Auto.hashCode()
        result = 31 * result + setStatus4Auto.hashCode()
        result = 31 * result + apSettHideAuctionCheckbox.hashCode()
        result = 31 * result + hideValuesInHexos.hashCode()
        result = 31 * result + hexoHideK1IfLessK2.hashCode()
        result = 31 * result + taxiCloseOrderByRadius.hashCode()
        result = 31 * result + taxiCloseOrderRadiusMeters
        result = 31 * result + poolDisableForOurDrivers.hashCode()
        result = 31 * result + poolDisableForPartnerDrivers.hashCode()
        result = 31 * result + poolDisableForIndividualDrivers.hashCode()
        result = 31 * result + gruzShowApShowLastAndDopAddresses.hashCode()
        result = 31 * result + gruzDisableEditDopHours.hashCode()
        result = 31 * result + gruzBringClientLink.hashCode()
        result = 31 * result + canChangeFranchByMyself.hashCode()
        result = 31 * result + ilsOrdersDialogShowPeriodSecs
        // A map's hash is the sum of its entry hashes, so insertion order never changes this term.
        result = 31 * result + accelerationTariffMaxPricePercent.hashCode()
        result = 31 * result + accelerationBiddingDisabled.hashCode()
        result = 31 * result + showPriceKmMin.hashCode()
        result = 31 * result + apCanRefuseOrder.hashCode()
        result = 31 * result + apShowCallCenterTag.hashCode()
        result = 31 * result + apShowOperPayDetails.hashCode()
        result = 31 * result + apHideLastAndMiddleAddresses.hashCode()
        result = 31 * result + enableChangeSystemVolume.hashCode()
        result = 31 * result + driverTestersMessengerLink.hashCode()
        result = 31 * result + poolOrderDontMinusOperPay.hashCode()
        result = 31 * result + autoAcceptOrderClientAgreeAccelerationSeconds
        // Long.hashCode folds the upper and lower 32 bits together with xor, so the Long fits into
        // the Int result.
        result = 31 * result + canTakeIlsOrOpenAfterOpenShiftSeconds.hashCode()
        result = 31 * result + quanetroAutoHoldsDiffPrice
        result = 31 * result + priteNiaAutoHoldsDiffPrice
        result = 31 * result + disableRootAndEmulatorCheck.hashCode()
        result = 31 * result + dgisMapDisabled.hashCode()
        result = 31 * result + showK2OnMap.hashCode()
        result = 31 * result + isBarriersControlAvailable.hashCode()
        result = 31 * result + ordersNotificationEnabled.hashCode()
        // These three properties hash through their own hashCode, which has to agree with their
        // equals for this entity's equals and hashCode to agree.
        result = 31 * result + codeInput.hashCode()
        result = 31 * result + testMode.hashCode()
        result = 31 * result + ratingOptions.hashCode()
        result = 31 * result + allowWorkWithoutInspection.hashCode()
        result = 31 * result + volumeControlEnabled.hashCode()
        result = 31 * result + preOrders.hashCode()
        // melvaLioNotice and orderOption are Ints added directly, so at their default of 0 they
        // add nothing beyond the multiplication by 31.
        result = 31 * result + melvaLioNotice
        result = 31 * result + showFrameHolder.hashCode()
        result = 31 * result + showDiscount.hashCode()
        result = 31 * result + discountIncluded.hashCode()
        result = 31 * result + claimDetentionEnabled.hashCode()
        result = 31 * result + adjustToBlockedEnabled.hashCode()
        result = 31 * result + contactInfo.hashCode()
        result = 31 * result + orderOption
        result = 31 * result + carMenuCities.hashCode()
        result = 31 * result + mainMenuItemEnabled.hashCode()
        result = 31 * result + extraMenuItemEnabled.hashCode()
        result = 31 * result + supportMenuEnabled.hashCode()
        result = 31 * result + menuGfQrReview.hashCode()
        // The result depends only on the listed vals and not on the cache, so filling the cache
        // never changes an entity's hash or its place in a hash set.
        return result
    }
}
