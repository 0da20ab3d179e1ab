/*
 * Decides whether each app feature is on by combining several sources: server settings read
 * through DeviceUtils.settingsProvider, values stored in AppSettings (driver type, app type, city
 * and a geozone override), the build flavor and the driver's current work status. It also picks a
 * privacy policy link for each flavor and turns the consent sentence into clickable links.
 * isFeatureEnabled is a single when over AppFeature with no else branch, so each new AppFeature
 * value needs a branch there. A few of its branches call isFeatureEnabled again to take on another
 * feature's result. setupAgreementText gets its link targets from getPrivacyPolicyUrl and
 * registers every span with SpannableBuilder before applying them to the full text.
 */
package app.common2

import android.os.Build
import android.os.SystemClock
import android.widget.TextView
import ru.seltetia.android.pult.R
import app.build.AppFlavor
import app.build.BlockStatus
import app.build.BuildVariantConfig
import app.di3.DeviceUtils
import app.di3.DeviceUtils.containsEnum
import app.model.City
import app.status.DriverStatus
import app.geozone.GeozoneHelper
import app.model.GeozoneItem
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.locale.LocaleUtils
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.text.spans.ClickSpan
import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder
import app.time.TrueTimeClock
import app.util.AppUtils

/**
 * Keeps no state of its own. Each call reads the settings provider and AppSettings again, so a
 * feature can change between two calls when settings, status or stored values change. In
 * DAYS_OF_WEEK, index 0 holds Calendar's Monday (2) and index 6 holds Sunday (1).
 */
object FeatureGate {

    /**
     * Calendar day-of-week values, Monday first.
     */
    @JvmField
    val DAYS_OF_WEEK = arrayOf(2, 3, 4, 5, 6, 7, 1)

    /**
     * Whether the given feature is enabled for the current settings, app type and driver.
     */
    fun isFeatureEnabled(feature: AppFeature): Boolean = when (feature) {

        // Pool can be turned off separately for each driver type
        AppFeature.POOL -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.featureOrdersPoolEnabled == true &&
                when (AppSettings.getInt("DRIVER_TYPE", 1)) {
                    // Driver types 0 and 2 use the own-drivers switch and type 3 uses the
                    // individual switch. Any other value, including the default 1 when DRIVER_TYPE
                    // is unset, uses the partner switch. These are "!= true" tests, so a missing
                    // field counts as not disabled. The pool is still off without settings,
                    // because featureOrdersPoolEnabled must be exactly true.
                    0, 2 -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.poolDisableForOurDrivers != true
                    3 -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.poolDisableForIndividualDrivers != true
                    else -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.poolDisableForPartnerDrivers != true
                }
        // As in most branches below, "== true" turns a null provider, null settings or a null
        // field into false. A flag is on only when the settings hold true for it.
        AppFeature.MENU_ILS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuIlsEnabled == true
        // The pre-orders entry opens the orders pool, so it follows the pool switch.
        AppFeature.MENU_PRE_ORDERS -> isFeatureEnabled(AppFeature.POOL)
        AppFeature.MENU_FINANCES -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuFinancesEnabled == true
        AppFeature.MENU_STATISTICS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuStatisticsEnabled == true
        AppFeature.MENU_INTERVIEWS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuInterviewsEnabled == true
        AppFeature.MENU_HELP -> {
            // Help needs the server switch and some content: at least one item from
            // getDriverBookItems(null), or at least one video group left after filtering the
            // configured videos by city and app type. With no videos configured, the filter gets
            // an empty list, so only the book items can keep help visible.
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuHelpEnabled == true &&
                    /* Allow hide help if no videos for driver and supply params */
                    (com.bumptech.glide.c_2.getDriverBookItems(null).isNotEmpty() ||
                            AppUtils.filterByCityAndAppType(DeviceUtils.settingsProvider?.getSettingsOrDefault()?.appConfiguration
                                ?.videos?.filterIsInstance<app.settings3.FileGroupConfig>() ?: emptyList()).isNotEmpty())
        }
        AppFeature.MENU_QUANETRO -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuQuanetroEnabled == true
        AppFeature.MENU_HEAT_MAPS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuHeatMapsEnabled == true
        AppFeature.MENU_FUEL_CARDS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuFuelCardsEnabled == true
        AppFeature.MENU_CREATE_ORDER -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuCreateOrderEnabled == true
        AppFeature.MENU_TRANSFERS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuTransfersEnabled == true
        AppFeature.MENU_PAID_SHIFTS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuPaidShiftsEnabled == true
        AppFeature.MENU_MOTIVATION -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuMotivationEnabled == true
        AppFeature.MENU_PARTNER_SHOPS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuPartnerShopsEnabled == true
        // The stored APP_TYPE string resolves to AppType.UNKNOWN when it is unset or unmatched.
        // That never equals GF, so the chatbot stays off whatever the server sends.
        AppFeature.MENU_GF_CHATBOT -> AppType.findOrDefault(
            AppType.UNKNOWN,
            AppSettings.getString("APP_TYPE", "UNKNOWN")
        ) == AppType.GF
                && DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuGfChatbot == true
        AppFeature.MENU_GF_TTN -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuGfTtn == true
        AppFeature.MENU_GF_QR_REVIEW -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuGfQrReview == true
        AppFeature.MENU_GF_BRING_CLIENT -> {
            val appType = AppType.findOrDefault(
                AppType.UNKNOWN,
                AppSettings.getString("APP_TYPE", "UNKNOWN")
            )
            // Unlike the chatbot, the bring-client entry accepts both the GF and GF_SECONDARY app
            // types.
            appType.containsEnum(AppType.GF, AppType.GF_SECONDARY)
                    && DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuGfBringClient == true
        }
        AppFeature.MENU_TELEGRAM_CHANNEL -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.menuTelegramChannel == true
        AppFeature.AUCTION -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.auctionEnabled == true
        // On when the server flag is true. Otherwise a locally stored override can turn geozones
        // on, with an optional expiry time in milliseconds.
        AppFeature.FEATURE_GEOZONES ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.featureGeozonesEnabled == true || run {
                val forced = AppSettings.getBoolean("TEMP_FORCE_TURN_ON_GEOZONES", false)
                if (forced) {
                    // An expiry of 0 or less, including the -1 default when none is stored, means
                    // the override never expires, and forced is returned as it is.
                    val forcedUntil = AppSettings.getLong("TEMP_FORCE_TURN_ON_GEOZONES_TO_TIMESTAMP", -1L)
                    if (forcedUntil > 0L) {
                        // Network time where available, falling back to the local clock
                        val now = try {
                            // On API 33 (TIRAMISU) and above, the platform network time clock is
                            // tried first; older versions go straight to TrueTimeClock.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis()
                            else TrueTimeClock.currentTimeMillis()
                        } catch (e: Throwable) {
                            // The platform network clock throws when no network time is available
                            // yet, so any failure falls back to TrueTimeClock.
                            TrueTimeClock.currentTimeMillis()
                        }
                        // The comparison is strict: with forcedUntil 1000, the override still
                        // holds when now is 1000 and ends at 1001.
                        if (now > forcedUntil) {
                            return@run false
                        }
                    }
                }
                // Reached when the override is off, has no expiry, or has not yet expired; the
                // stored flag is returned unchanged.
                forced
            }
        // The geozone menu ignores the server switch. It depends only on the GF app type and on
        // the stored DRIVER_CITY matching one of two City values, with "0" used when no city is
        // stored.
        AppFeature.MENU_GEOZONES ->
            AppType.findOrDefault(
                AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")
            ) == AppType.GF && (AppSettings.getString("DRIVER_CITY", "0")!! ==
                    City.RATING_AND_GEOZONES_CITY.value ||
                    AppSettings.getString("DRIVER_CITY", "0")!! ==
                    City.GEOZONES_CITY.value)

        // The server switch alone is not enough: the build variant excluded here never shows
        // layers.
        AppFeature.LAYERS ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.layersEnabled == true &&
                    BuildVariantConfig.variant != AppFlavor.UL_BIRZHA
        AppFeature.LAYER_COEFFICIENTS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.layerCoefficientEnabled == true
        AppFeature.LAYER_ORDERS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.layerOrdersEnabled == true
        AppFeature.LAYER_MINIMALKAS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.layerMinimalkasEnabled == true
        // The gas stations layer shows the fuel card partners' stations, so it follows that menu.
        AppFeature.MAP_LAYER_VERVEX_GAX_STATIONS -> isFeatureEnabled(AppFeature.MENU_FUEL_CARDS)
        // Server settings play no part here: the rating dialog is on only for the two cities
        // compared.
        AppFeature.APP_RATING_DIALOG -> {
            val city = AppSettings.getString("DRIVER_CITY", "0")!!
            city == City.RATING_AND_GEOZONES_CITY.value
                    || city == City.EVC_SPB.value
        }
        AppFeature.OFFER_SET_CLIENT_IN_CAR -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.offerSetClientInCar == true
        AppFeature.OFFER_BUILD_ROUTE -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.offerBuildRouteAfter21 == true
        AppFeature.OFFER_CLOSE_ORDER -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.offerCloseOrder == true
        // Needs the build variant to be one of the three listed flavors as well as the server
        // flag; other variants never play the sound.
        AppFeature.CLIENT_IN_CAR_SOUND ->
            BuildVariantConfig.variant.containsEnum(
                AppFlavor.SELTETIA, AppFlavor.JUSGO, AppFlavor.TAPPY
            ) && DeviceUtils.settingsProvider?.getSettingsOrDefault()?.clientInCarSound == true
        AppFeature.CONFIRM_SELECTION_SETTINGS_PER_DAY ->
        {
            // Limited to app types whose vehicle type is TAXI or BUS; for any other vehicle type
            // the server flag is ignored and the result is false.
            val appType = AppType.findOrDefault(
                AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")
            )
            (appType.vehicleType == VehicleType.TAXI || appType.vehicleType == VehicleType.BUS) &&
                    DeviceUtils.settingsProvider?.getSettingsOrDefault()?.confirmSelectionSettingsPerDay == true
        }
        AppFeature.CONFIRM_SELECTION_SETTINGS_BEFORE_OPEN_SHIFT -> {
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.confirmSelectionSettingsBeforeOpenShift == true
        }
        AppFeature.SHOW_RADIO -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.detailsOrdShowRadio == true
        AppFeature.NOTICE_URGENTLY_ORDER -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.detailsOrdNoticeUrgentlyOrder == true
        AppFeature.REALTIME_ORDER -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.detailsOrdNoticeUrgentlyOrder == true
        AppFeature.SEND_TICKET -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.sendTicket == true
        AppFeature.PAID_WAITING -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.priteNia == true
        AppFeature.PAID_WAITING_EDITABLE_BY_DRIVER -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.priteNiaEditableByDriver == true
        AppFeature.PAID_WAITING_WHILE_DRIVER_IN_CAR -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.priteNiaSts4Cancelable == true
        AppFeature.PAID_WAITING_WHILE_DRIVER_FREE_CANCEL -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.priteNiaSts4CanCancelWhileFreeWaiting == true
        AppFeature.CAN_EDIT_ORDER -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.canEditOrder == true
        AppFeature.EDIT_PAYMENT_CARD_CASH -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.editPaymentCardCash == true
        AppFeature.FULL_ORDER_EDIT -> {
            // Full editing needs three conditions together: the server flag, the driver currently
            // in CLIENT_IN_CAR status, and an editing mode other than BLOCKED. A null mode counts
            // as not blocked.
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.fullOrderEdit == true &&
                    WorkStatusManager.getStatus() == DriverStatus.CLIENT_IN_CAR &&
                    DeviceUtils.settingsProvider?.getSettingsOrDefault()?.featureFullOrderEditingMode != BlockStatus.BLOCKED
        }
        // Cancelling needs canCancelOrder plus either the anytime flag or a status number from 4
        // to 22 inclusive. For example, 4 and 22 pass, while 3 and 23 fail unless anytime
        // cancelling is on.
        AppFeature.CAN_CANCEL_IF_AVAILABLE ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.canCancelOrder == true &&
                    (DeviceUtils.settingsProvider?.getSettingsOrDefault()?.allowCancelOrderAnytime == true ||
                            WorkStatusManager.getStatus().number in 4..22)
        // Refusing works only while the status is NOT_ARRIVED; in any other status it is off even
        // with the flag set.
        AppFeature.CAN_REFUSE_ACCEPTED_ORDER ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.canRefuseAcceptedOrder == true
                    && WorkStatusManager.getStatus() == DriverStatus.NOT_ARRIVED
        AppFeature.ONLY_CAN_DELETE_OPTIONS_IN_EDIT_ORDER ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.onlyCanDeleteOptionsInEditOrder == true
        AppFeature.QUANETRO_EDIT_PRICE_RANGE ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.quanetroEditPriceRange == true
        AppFeature.QUANETRO_CLOSE_ORDER_SKIP_CHECK ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.quanetroCloseOrderSkipCheck == true
        AppFeature.CREATE_ORDER_TAXO -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.createOrderTaxo == true
        AppFeature.CREATE_ORDER_TAXO_BY_A -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.createOrderTaxoByA == true
        AppFeature.CREATE_ORDER_WITHOUT_PHONE ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.createOrderWithoutPhone == true
        AppFeature.ENABLE_HEAT_MAPS_FOR_PARTNERS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.heatMapsPartners == true
        AppFeature.ENABLE_HEAT_MAPS_FOR_DRIVERS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.heatMapsDrivers == true
        AppFeature.TURN_OFF_WAITING_IF_MOVED_STS_4 ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.turnOffWaitingIfMoving4 == true
        AppFeature.TURN_OFF_WAITING_IF_MOVED_STS_4_WHILE_QUANETRO_ON ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.turnOffWaitingIfMoving4Quanetro == true
        AppFeature.TURN_OFF_WAITING_IF_MOVED_STS_21 ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.turnOffWaitingIfMoving21 == true
        AppFeature.TURN_OFF_WAITING_IF_MOVED_STS_21_WHILE_QUANETRO_ON ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.turnOffWaitingIfMoving21Quanetro == true
        AppFeature.DRIVERS_LEAGUE ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.driversLeagueEnabled == true
        AppFeature.DRIVERS_RATING ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.driversRatingEnabled == true
        AppFeature.DRIVERS_RATING_AP ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.driversRatingApEnabled == true
        // Driver type 0 reads the own-driver flag, and any other type, including the default 1,
        // reads the other-driver flag. Exactly one of the two flags decides each call.
        AppFeature.AP_PRIORITY -> {
            val driverType = AppSettings.getInt("DRIVER_TYPE", 1)
            (driverType == 0 && DeviceUtils.settingsProvider?.getSettingsOrDefault()?.apPriorityOurDriverEnabled == true)
                    || (driverType != 0 && DeviceUtils.settingsProvider?.getSettingsOrDefault()?.apPriorityOtherEnabled == true)
        }
        AppFeature.GF_ORDER_TIMER -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.gfOrderTimer == true
        AppFeature.ILS_HIDE_ORDER_TIME -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.ilsHideOrderTime == true
        AppFeature.FULL_BREAK -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.breakEnabled == true
        AppFeature.ORDERS_NOTIFICATION -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.ordersNotificationEnabled == true
        // Withdrawal methods here and in the next three branches are off for driver type 0. When
        // no type is stored, the default 1 passes this check and the server flag decides.
        AppFeature.SENIM -> AppSettings.getInt("DRIVER_TYPE", 1) != 0 &&
                DeviceUtils.settingsProvider?.getSettingsOrDefault()?.withdrawSenimEnabled == true
        AppFeature.TINKOFF -> AppSettings.getInt("DRIVER_TYPE", 1) != 0 &&
                DeviceUtils.settingsProvider?.getSettingsOrDefault()?.withdrawTinkoffEnabled == true
        AppFeature.EXPAY -> AppSettings.getInt("DRIVER_TYPE", 1) != 0 &&
                DeviceUtils.settingsProvider?.getSettingsOrDefault()?.withdrawExpayEnabled == true
        AppFeature.BALANCE_WITHDRAW_MANUAL -> AppSettings.getInt("DRIVER_TYPE", 1) != 0 &&
                DeviceUtils.settingsProvider?.getSettingsOrDefault()?.withdrawManualEnabled == true
        AppFeature.REFILL_BALANCE -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.refillBalanceEnabled == true
        AppFeature.ORDER_PARKINGS_AVAILABLE -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.orderParkingsAvailable == true
        AppFeature.ORDER_PAY_WITH_TERMINALS -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.orderPayWithTerminals == true
        AppFeature.ORDER_PARKINGS_EDITABLE_BY_DRIVER ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.orderParkingsEditableByDriver == true
        // Chains to MENU_GEOZONES, so it is off outside the GF app type and the two geozone
        // cities. It is also off while GeozoneHelper.currentMode is GO_HOME.
        AppFeature.GEOZONE_OFFER_ORDER_TO_HOME -> isFeatureEnabled(AppFeature.MENU_GEOZONES)
                && GeozoneHelper.currentMode != GeozoneItem.GO_HOME
                && DeviceUtils.settingsProvider?.getSettingsOrDefault()?.geozoneOfferOrderToHome == true
        // Cargo app types skip the geozone menu check: GRUZ and TOW_TRUCK_GRUZ vehicle types need
        // only the same geozoneOfferOrderToHome flag.
        AppFeature.GEOZONE_OFFER_ORDER_TO_HOME_GRUZ_OVERRIDE ->
            AppType.findOrDefault(
                AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")
            ).vehicleType
                .let { it == VehicleType.GRUZ || it == VehicleType.TOW_TRUCK_GRUZ }
                    && DeviceUtils.settingsProvider?.getSettingsOrDefault()?.geozoneOfferOrderToHome == true
        AppFeature.CONFIRM_ORDER_HIDE_PAYMENT -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.confirmOrderHidePayment == true
        // Payment is hidden only while the status number is below 22. At 21 it is hidden; from 22
        // on it shows again even with the flag set.
        AppFeature.HIDE_PAYMENT_ON_CLIENT_WAIT ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.hidePaymentBeforeClientInCar == true
                    && WorkStatusManager.getStatus().number < 22
        // Uses the same threshold as payment, so the price is hidden only for status numbers up to
        // 21.
        AppFeature.HIDE_PRICE_ON_CLIENT_WAIT ->
            DeviceUtils.settingsProvider?.getSettingsOrDefault()?.hidePriceBeforeClientInCar == true
                    && WorkStatusManager.getStatus().number < 22
        // Decided by the stored city alone, with no server flag involved.
        AppFeature.IS_RO_CITY -> {
            val city = AppSettings.getString("DRIVER_CITY", "0")!!
            city == City.TAXI_BREST.value
        }
        AppFeature.STATISTIC_PROCEED -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.statisticProceedEnabled == true
        AppFeature.RUSH_ORDER_SHOW_ORDER_TIME -> DeviceUtils.settingsProvider?.getSettingsOrDefault()?.rushOrderShowOrderTime == true
        // Always on, whatever the settings, app type and driver.
        AppFeature.CONFIRM_SELECTION_SETTINGS_READ_ONLY -> true
    }

    /**
     * A plain alias of isFeatureEnabled, evaluated afresh on each call.
     */
    fun isEnabled(feature: AppFeature): Boolean = isFeatureEnabled(feature)

    /** Whether the server settings have arrived, so the flags read from them are the server's. */
    fun isEnabled(): Boolean = DeviceUtils.settingsProvider?.settings != null

    /** The server's switch for alert volume control; off when the settings don't send it. */
    val volumeControlEnabled: Boolean
        get() = DeviceUtils.settingsProvider?.getSettingsOrDefault()?.volumeControlEnabled == true

    /**
     * Picks the policy link by build flavor. vehicleType matters for one flavor only: there GRUZ
     * gets the cargo link, and any other value, null included, gets the shared link that the else
     * branch also returns.
     */
    fun getPrivacyPolicyUrl(vehicleType: VehicleType?): String {
        val flavor = BuildVariantConfig.variant
        return when (flavor) {
            AppFlavor.CITYMOBIL ->
                when (vehicleType) {
                    VehicleType.GRUZ ->
                        "https://cargo-partner.example/privacy-policy-drivers-and-partners"
                    else -> "https://legal.brand-g.example"
                }
            AppFlavor.SELTETIA ->
                "https://brand-a.example/user-agreements"
            // The current UI language code is added as the lang query parameter, so the link
            // follows the app language.
            AppFlavor.TAPPY ->
                "https://brand-d.example/privacy-policy/all?lang=${LocaleUtils.currentLanguage().code}"
            AppFlavor.JUSGO -> "https://brand-c.example/userprivacypolicy.html"
            AppFlavor.AVTOFLOT -> "https://brand-b.example/privacy-policy/"
            AppFlavor.UL_TAXI -> "https://brand-e.example/about/politics"
            AppFlavor.LUUL_APARTMENTS -> "https://brand-f.example/privacy-policy.html"
            AppFlavor.UL_BIRZHA -> throw NotImplementedError("No privacy policy link for $flavor")
            else -> "https://legal.brand-g.example"
        }
    }

    /**
     * Fills textView with the consent sentence and clickable links in one of three layouts. For
     * the first flavor with GRUZ there are two links, user agreement and privacy policy. For that
     * flavor with any other vehicle type, one link covers the whole agreement phrase. Every other
     * flavor gets one link over the privacy title from a separate resource.
     */
    fun setupAgreementText(textView: TextView, vehicleType: VehicleType?) {
        val context = textView.context
        when (BuildVariantConfig.variant) {
            AppFlavor.CITYMOBIL -> when (vehicleType) {
                VehicleType.GRUZ -> {

                    val userAgreement = context.getString(R.string.user_agreement_title)
                    val privacyPolicy = context.getString(R.string.privacy_policy_title)
                    // The two titles are formatted into agreement_text; each title is later
                    // matched as its own clickable span inside the full text.
                    val agreementText = context.getString(R.string.agreement_text, userAgreement, privacyPolicy)
                    SpannableBuilder(textView).let {
                        // agreement_full_text joins the "continuing" prefix with the agreement
                        // sentence; this is the text the spans are applied to.
                        val fullText = context.getString(R.string.agreement_full_text, context.getString(R.string.continuing), agreementText)
                        val agreementLink = getPrivacyPolicyUrl(vehicleType)
                        // In this branch the flavor and vehicle type are already fixed, so the
                        // when yields the sublicense link. The elvis operator falls back to the
                        // privacy link only when the when yields null.
                        val userAgreementLink = when (BuildVariantConfig.variant) {
                            AppFlavor.CITYMOBIL -> if (vehicleType == VehicleType.GRUZ) {
                                "https://cargo-partner.example/sublicense-agreement"
                            } else {
                                null
                            }

                            else -> null
                        } ?: agreementLink

                        // The array holds the text the span is tied to, and ClickSpan opens the
                        // matching link through OpenLinkAction.
                        it.addSpan(
                            SpanWrapper(arrayOf(userAgreement), ClickSpan(OpenLinkAction(context, userAgreementLink, 0)))
                        )
                        it.addSpan(
                            SpanWrapper(arrayOf(privacyPolicy), ClickSpan(OpenLinkAction(context, agreementLink, 1)))
                        )
                        // applySpans is called last, once both spans have been added, with the
                        // full text that contains both titles.
                        it.applySpans(fullText)
                    }
                }
                else -> {
                    val privacySource = context.getString(R.string.privacy_policy_title)
                    // Here the general user agreement title and the privacy title form one phrase,
                    // and that whole phrase becomes the single clickable span.
                    val privacyPolicy = context.getString(R.string.agreement_text, context.getString(R.string.user_agreement_general_title), privacySource)
                    SpannableBuilder(textView).let {
                        val fullText = context.getString(R.string.agreement_full_text, context.getString(R.string.continuing), privacyPolicy)
                        val agreementLink = getPrivacyPolicyUrl(vehicleType)
                        it.addSpan(
                            SpanWrapper(arrayOf(privacyPolicy), ClickSpan(OpenLinkAction(context, agreementLink, 2)))
                        )
                        it.applySpans(fullText)
                    }
                }
            }

            else -> {
                // Other flavors take the linked text from their own string resource, and their
                // link depends on the flavor alone through getPrivacyPolicyUrl.
                val privacyPolicy = context.getString(R.string.privacy_policy_from_html)
                val fullText = context.getString(R.string.agreement_full_text, context.getString(R.string.continuing), privacyPolicy)
                val agreementLink = getPrivacyPolicyUrl(vehicleType)
                SpannableBuilder(textView).let {
                    it.addSpan(
                        SpanWrapper(arrayOf(privacyPolicy), ClickSpan(OpenLinkAction(context, agreementLink, 3)))
                    )
                    // As in the branches above, the single span is added first and then applied to
                    // the full text.
                    it.applySpans(fullText)
                }
            }
        }
    }
}
