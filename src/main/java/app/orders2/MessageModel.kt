package app.orders2

/** Why an order pool shows no orders, as reported by the pool loaders to their screens. */
enum class MessageModel {
    UNKNOWN,
    BLOCKED,
    HOLIDAY,
    HOLIDAY_COMPANY,
    NO_COORDINATES,
    TORDEREL_REQUIRED,
    SHIFT_IS_CLOSED,
    AP_RATE_IS_LOW,
    PAUSED_TILL_DATE,
    PAUSED_BY_ORDERS,
    WAITING_OFFERS,
    ASSIGNED_HOLD,
}
