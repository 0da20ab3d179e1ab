package app.order.adapter

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.application.PultApp

/**
 * The entries of the profile menu. The presenter's click and badge handling and the adapter's
 * visibility rules match entries by ordinal, so the order of the constants is fixed: a new entry
 * goes at the end.
 */
enum class ItemInfo(
    val titleRes: Int,
    val iconRes: Int,
    // Icons that carry their own colours are drawn without the accent tint.
    val tintDisabled: Boolean = false,
    // Entries whose badge is always lit, whatever the message counters say.
    val showBadge: Boolean = false
) {
    GF_MOTIVATION(R.string.profile_menu_gf_motivation, R.drawable.ic_truck_staff),
    PRE_ORDERS_POOL(R.string.profile_menu_pre_orders, R.drawable.ic_access_time_black_24dp),
    ILS_ORDERS_POOL(R.string.profile_menu_ils_orders, R.drawable.ic_parallel_orders),
    ORDERS_AUCTION(R.string.profile_menu_orders_auction, R.drawable.ic_list_white),
    RATING(R.string.profile_menu_rating, R.drawable.ic_rate_star),
    PAID_SHIFTS(R.string.profile_menu_paid_shifts, R.drawable.ic_clock_24),
    FINANCE(R.string.profile_menu_finance, R.drawable.ic_balance),
    VIOLATIONS(R.string.profile_menu_violations, R.drawable.ic_info),
    MOTIVATION(R.string.profile_menu_motivation, R.drawable.ic_goal_reached),
    APP_SETTINGS(R.string.profile_menu_app_settings, R.drawable.ic_option_settings),
    REQUEST_ORDERS(R.string.profile_menu_request_orders, R.drawable.ic_cloud_download),
    GO_HOME(R.string.profile_menu_go_home, R.drawable.ic_house_18dp),
    FUEL_CARDS(R.string.profile_menu_fuel_cards, R.drawable.ic_gas_station, tintDisabled = true),
    HEAT_MAPS(R.string.profile_menu_heat_maps, R.drawable.ic_map_settings),
    PARTNERS_SHOPS(R.string.profile_menu_partners_shops, R.drawable.ic_balance),
    CREATE_ORDER(R.string.profile_menu_create_order, R.drawable.ic_order),
    STATISTICS(R.string.profile_menu_statistics, R.drawable.ic_icon_route),
    SOS(R.string.profile_menu_sos, R.drawable.ic_dialog_attention, tintDisabled = true),
    QUANETRO(R.string.profile_menu_quanetro, R.drawable.ic_switch),
    TRANSFERS(R.string.profile_menu_transfers, R.drawable.ic_cached),
    INTERVIEWS(R.string.profile_menu_interviews, R.drawable.ic_typed_message),
    WRITE_US(R.string.profile_menu_write_us, R.drawable.ic_chat_upload),
    CONTACT_US(R.string.profile_menu_contact_us, R.drawable.ic_dialog_call),
    FAQ(R.string.profile_menu_faq, R.drawable.ic_help),
    GF_CHATBOT(R.string.profile_menu_chatbot, R.drawable.ic_typed_message),
    GF_QR_REVIEW(R.string.profile_menu_qr_review, R.drawable.ic_search),
    VIDEO_INSTRUCTIONS(R.string.profile_menu_video_instructions, R.drawable.ic_info_next),
    TORDE_REL(R.string.profile_menu_torde_rel, R.drawable.ic_car_black_24dp),
    GF_TTN(R.string.profile_menu_ttn, R.drawable.ic_local_shipping_black_24dp),
    GF_BRING_CLIENT(R.string.profile_menu_bring_client, R.drawable.ic_van_passenger_black_24dp),
    TELEGRAM_CHANNEL(R.string.profile_menu_city_channel, R.drawable.ic_dialog_notification),
    ACHIEVEMENTS(R.string.profile_menu_achievements, R.drawable.ic_goal_pending),
    UPDATE(R.string.profile_menu_update, R.drawable.ic_cloud_download),
    EXTRA_LINK(R.string.profile_menu_extra_link, R.drawable.ic_arrow_right_red_2, tintDisabled = true),
    EXIT(R.string.profile_menu_exit, R.drawable.ic_cross_circle),
    // Never visible and without an action on the profile screen.
    HIDDEN_1(R.string.profile_menu_hidden, R.drawable.ic_pin),
    HIDDEN_2(R.string.profile_menu_hidden, R.drawable.ic_pin),
    HIDDEN_3(R.string.profile_menu_hidden, R.drawable.ic_pin);

    /** The entry's label in the app's current language. */
    val title: String
        get() = PultApp.appContext.getString(titleRes)
}
