package app.coroutines3

/** The groups of choices on the order creation screen, shown in this order. */
enum class OptionKind {
    ORIGINATION,
    AREA,
    SERVICE_TYPE,
    PAYMENT,
    REQUIRED,
}
