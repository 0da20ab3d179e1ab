@file:Suppress("EnumEntryName")

package app.sound

import app.settings.AppSettings

/**
 * The sounds the app plays, each with the [Sound] that loads its audio. Voiced numbers come as
 * DIGIT_n constants, found by [findDigitType]; the plural slots hold a [PluralSound] whose form
 * [PriteNiaSounds.pickPluralForm] chooses.
 */
enum class AnalyticsEvent(val sound: Sound) {
    NOTIFICATION(CachedSound("notification.mp3")),
    NOTIFICATION2(CachedSound("notification2.mp3")),
    ALERT(CachedSound("alert.mp3", looping = true)),
    ALARM(CachedSound("alarm.mp3", looping = true)),
    ERROR(CachedSound("error.mp3")),
    NEW_MESSAGE(CachedSound("new_message.mp3")),
    NEW_CHAT_MESSAGE(CachedSound("new_chat_message.mp3")),
    LOST_GPS(CachedSound("lost_gps.mp3")),
    NEED_AUTO_INSPECTION(CachedSound("need_auto_inspection.mp3")),
    BREAK_IS_FINISHED(CachedSound("break_is_finished.mp3")),
    THANKS_FOR_ORDER(CachedSound("thanks_for_order.mp3")),
    CONFIRM_ORDER(CachedSound("confirm_order.mp3", interval = 3000L)),
    CONFIRM_ORDER_F2(CachedSound("confirm_order_f2.mp3", interval = 3000L)),
    URGENTLY_CONFIRM_ORDER(CachedSound("urgently_confirm_order.mp3", interval = 3000L)),
    CONFIRM_ORDER_ON_TOMORROW(CachedSound("confirm_order_on_tomorrow.mp3", interval = 3000L)),
    CONFIRM_ORDER_WITH_MIN_COST(CachedSound("confirm_order_with_min_cost.mp3", interval = 3000L)),
    CONFIRM_BOOK_ORDER(CachedSound("confirm_book_order.mp3")),
    CONFIRM_CHANGES_IN_BOOKED_ORDER(CachedSound("confirm_changes_in_booked_order.mp3")),
    ALLOWED_HOT_ORDER(CachedSound("allowed_hot_order.mp3")),
    ALLOWED_AUCTION_ORDER(CachedSound("allowed_auction_order.mp3")),
    ALLOWED_ORDER_FOR_BOOK(CachedSound("allowed_order_for_book.mp3")),
    CLIENT_IN_CAR_GREETING(CachedSound("client_in_car_greeting.mp3")),
    ORDER_CHANGED(CachedSound("order_changed.mp3")),
    ORDER_CANCELED(CachedSound("order_canceled.mp3")),
    ORDER_COMPLETED(CachedSound("order_completed.mp3")),
    ATTENTION_LOW_BRIDGE(CachedSound("attention_low_bridge.mp3")),
    ATTENTION_PAID_WAITING_IN_PROGRESS(CachedSound("attention_paid_waiting_in_progress.mp3")),
    ATTENTION_PAID_WAITING_IN_PROGRESS_CHANGE_STATUS(CachedSound("attention_paid_waiting_in_progress_change_status.mp3")),
    PAID_WAITING_IS(CachedSound("paid_waiting_is.mp3")),
    ORDER_COST_RECALCULATED(CachedSound("order_cost_recalculated.mp3")),
    DIGIT_0(CachedSound("digit_0.mp3", subPath = "digits")),
    DIGIT_1(CachedSound("digit_1.mp3", subPath = "digits")),
    DIGIT_2(CachedSound("digit_2.mp3", subPath = "digits")),
    DIGIT_3(CachedSound("digit_3.mp3", subPath = "digits")),
    DIGIT_4(CachedSound("digit_4.mp3", subPath = "digits")),
    DIGIT_5(CachedSound("digit_5.mp3", subPath = "digits")),
    DIGIT_6(CachedSound("digit_6.mp3", subPath = "digits")),
    DIGIT_7(CachedSound("digit_7.mp3", subPath = "digits")),
    DIGIT_8(CachedSound("digit_8.mp3", subPath = "digits")),
    DIGIT_9(CachedSound("digit_9.mp3", subPath = "digits")),
    DIGIT_10(CachedSound("digit_10.mp3", subPath = "digits")),
    DIGIT_11(CachedSound("digit_11.mp3", subPath = "digits")),
    DIGIT_12(CachedSound("digit_12.mp3", subPath = "digits")),
    DIGIT_13(CachedSound("digit_13.mp3", subPath = "digits")),
    DIGIT_14(CachedSound("digit_14.mp3", subPath = "digits")),
    DIGIT_15(CachedSound("digit_15.mp3", subPath = "digits")),
    DIGIT_16(CachedSound("digit_16.mp3", subPath = "digits")),
    DIGIT_17(CachedSound("digit_17.mp3", subPath = "digits")),
    DIGIT_18(CachedSound("digit_18.mp3", subPath = "digits")),
    DIGIT_19(CachedSound("digit_19.mp3", subPath = "digits")),
    DIGIT_20(CachedSound("digit_20.mp3", subPath = "digits")),
    DIGIT_21(CachedSound("digit_21.mp3", subPath = "digits")),
    DIGIT_22(CachedSound("digit_22.mp3", subPath = "digits")),
    DIGIT_23(CachedSound("digit_23.mp3", subPath = "digits")),
    DIGIT_24(CachedSound("digit_24.mp3", subPath = "digits")),
    DIGIT_25(CachedSound("digit_25.mp3", subPath = "digits")),
    DIGIT_26(CachedSound("digit_26.mp3", subPath = "digits")),
    DIGIT_27(CachedSound("digit_27.mp3", subPath = "digits")),
    DIGIT_28(CachedSound("digit_28.mp3", subPath = "digits")),
    DIGIT_29(CachedSound("digit_29.mp3", subPath = "digits")),
    DIGIT_30(CachedSound("digit_30.mp3", subPath = "digits")),
    DIGIT_31(CachedSound("digit_31.mp3", subPath = "digits")),
    DIGIT_32(CachedSound("digit_32.mp3", subPath = "digits")),
    DIGIT_33(CachedSound("digit_33.mp3", subPath = "digits")),
    DIGIT_34(CachedSound("digit_34.mp3", subPath = "digits")),
    DIGIT_35(CachedSound("digit_35.mp3", subPath = "digits")),
    DIGIT_36(CachedSound("digit_36.mp3", subPath = "digits")),
    DIGIT_37(CachedSound("digit_37.mp3", subPath = "digits")),
    DIGIT_38(CachedSound("digit_38.mp3", subPath = "digits")),
    DIGIT_39(CachedSound("digit_39.mp3", subPath = "digits")),
    DIGIT_40(CachedSound("digit_40.mp3", subPath = "digits")),
    DIGIT_41(CachedSound("digit_41.mp3", subPath = "digits")),
    DIGIT_42(CachedSound("digit_42.mp3", subPath = "digits")),
    DIGIT_43(CachedSound("digit_43.mp3", subPath = "digits")),
    DIGIT_44(CachedSound("digit_44.mp3", subPath = "digits")),
    DIGIT_45(CachedSound("digit_45.mp3", subPath = "digits")),
    DIGIT_46(CachedSound("digit_46.mp3", subPath = "digits")),
    DIGIT_47(CachedSound("digit_47.mp3", subPath = "digits")),
    DIGIT_48(CachedSound("digit_48.mp3", subPath = "digits")),
    DIGIT_49(CachedSound("digit_49.mp3", subPath = "digits")),
    DIGIT_50(CachedSound("digit_50.mp3", subPath = "digits")),
    DIGIT_51(CachedSound("digit_51.mp3", subPath = "digits")),
    DIGIT_52(CachedSound("digit_52.mp3", subPath = "digits")),
    DIGIT_53(CachedSound("digit_53.mp3", subPath = "digits")),
    DIGIT_54(CachedSound("digit_54.mp3", subPath = "digits")),
    DIGIT_55(CachedSound("digit_55.mp3", subPath = "digits")),
    DIGIT_56(CachedSound("digit_56.mp3", subPath = "digits")),
    DIGIT_57(CachedSound("digit_57.mp3", subPath = "digits")),
    DIGIT_58(CachedSound("digit_58.mp3", subPath = "digits")),
    DIGIT_59(CachedSound("digit_59.mp3", subPath = "digits")),
    _1_minute(CachedSound("1_minute.mp3", subPath = "time")),
    _2_minute(CachedSound("2_minute.mp3", subPath = "time")),
    _hours_plural(PluralSound(CachedSound("hours_one.mp3", subPath = "time"), CachedSound("hours_few.mp3", subPath = "time"), CachedSound("hours_many.mp3", subPath = "time"))),
    _minutes_plural(PluralSound(CachedSound("minutes_one.mp3", subPath = "time"), CachedSound("minutes_few.mp3", subPath = "time"), CachedSound("minutes_many.mp3", subPath = "time")));

    /** True when the driver switched this sound off in the settings. */
    fun isMuted(): Boolean = AppSettings.getBoolean("SOUND_MUTED_$name", false)

    /** Switches the sound off when it is on, and on when it is off. */
    fun toggle() {
        AppSettings.setBoolean("SOUND_MUTED_$name", !isMuted())
    }

    /** True when the event has no audio of its own to play (a plural slot), so only the vibration runs. */
    fun isVibrationOnly(): Boolean = sound is PluralSound

    companion object {
        /** The voiced number [n], or null when there is no recording for it. */
        @JvmStatic
        fun findDigitType(n: Int): AnalyticsEvent? = entries.firstOrNull { it.name == "DIGIT_$n" }
    }
}
