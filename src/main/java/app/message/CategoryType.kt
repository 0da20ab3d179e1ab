package app.message

import app.maps.util.AppHelpers

/**
 * Kind of a message from the server, by its code in the "tp" field. Parcels store it by name. The
 * changes of an order stand at positions 1 and 2, where the messages' dispatch (MessageDispatchLambda)
 * looks for them.
 */
enum class CategoryType(val code: Int) {
    SIMPLE(0),
    ORDER_HAS_CHANGED(32),
    ORDER_HAS_CHANGED_PAID_WAITING(6),
    REQUEST_MONEY(3),
    ORDER_CANCELED(4),
    ORDER_RESERVATION_CANCELED(5),
    FEEDBACK(2),
    PAYMENT_VERIFIED(7),
    CLIENT_MESSAGE(8),
    CLIENT_LOCATION(9),
    TRACKER_ARRIVED_NOTIFY(10),
    FEEDBACK_MESSAGE(11),
    FEEDBACK_LOGIST_MESSAGE(12),
    RAIN_MESSAGE(13),
    REMOVED_FROM_LINE_MESSAGE(14),
    DROP_POINT_MESSAGE(15),
    NEW_ORDER_MESSAGE(16),
    ORDER_ACTIVE(17),
    ORDER_FINISHED(18),
    PICKUP(19),
    NO_PAYMENT_ON_ORDER(29),
    NO_PAYMENT_ON_ORDER_DRIVER(30),
    IS_CANCEL_ON_ORDER_NOTIFY_DRIVER(22),
    FINISH_ORDER_NOTIFY_DRIVER(23),
    FINISH_ORDER_NOTIFY_CLIENT(24),
    FINISH_ORDER_SURVEY_NOTIFY_CLIENT(25),
    ORDER_ALCOHOL_WAIT_TIME_NOTIFY(26),
    WAITING_NOTIFY(27),
    PROMO(28),
    CHAT_CLIENT_MESSAGE(21),
    CHAT_LOGIST_MESSAGE(20),
    UNKNOWN(31),
    HTML(1),
    MSG(33),
    WIN_COMPETITION_AUTO(34),
    BALANCE_IS_EMPTY(35),
    FROM_ORDER_EXPIRING(36),
    DIFFERENT_PRICE(37);

    companion object {
        /** The type with [code]; an unknown code gives [SIMPLE]. */
        @JvmStatic
        fun typeFromCode(code: Int): CategoryType = AppHelpers.typeFromCode(code)

        @JvmStatic
        fun fromValue(code: Int): CategoryType = AppHelpers.typeFromCode(code)
    }
}
