package app.form

/**
 * The services a driver can register for. The service list draws each by its ordinal, so the
 * order is fixed: cargo and tow truck share the cargo row, bus has the route row.
 */
enum class TariffItem {
    TAXI,
    TOW_TRUCK_TAXI,
    GRUZ,
    TOW_TRUCK,
    BUS,
    MOKIK,
    TUK_TUK
}
