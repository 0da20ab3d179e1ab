package app.order.adapter

/** An action the driver profile menu offers. */
enum class ActionType {
    CHANGE_PARTNER,
    CHANGE_CAR
}
