package app.status

/**
 * The driver's work status as the server reports it ("sa") and as the status panel shows it.
 *
 * Callers map statuses by ordinal (titles, descriptions and the order actions expect BREAK at 21
 * and the order statuses NOT_ARRIVED..CLIENT_IN_CAR at 30..35), so constants must not be
 * reordered. [code] is the number the server sends and receives for the status. [number] is the
 * number FeatureGate's status bounds compare: the order statuses take their own (NOT_ARRIVED 3,
 * ARRIVED 4, CLIENT_NOTIFIED 21, CLIENT_IN_CAR 22, BY_ROUTE 23, AT_UNLOADING 24), every other
 * status its [code].
 */
enum class DriverStatus(val code: Int, val number: Int = code) {
    DEFAULT(0),
    STATE_UNDEFINED(1),
    NO_CONNECTION(2),
    SLEEP(3),
    NO_COORDINATES(4),
    ON_ORDER_NO_COORDINATES(5),
    ENABLED_MOCK_LOCATION(6),
    SHIFT_CLOSED(7),
    SELECTION_ORDER(8),
    SELECTION_ORDER_MAYBE_IN_CITY_ZONE(9),
    CONDITIONALLY_FREE(10),
    ONLY_CASH(11),
    ONLY_NON_CASH(12),
    BLOCKED(13),
    REMOVED_FROM_LINE(14),
    LICENSE_CHECK(15),
    LICENSE_NOT_FOUND(16),
    NEED_AUTO_INSPECTION(17),
    AUTO_INSPECTION_NOT_PASSED(18),
    DISABLE_NO_FRANCH(19),
    CAR_IS_NOT_ON_THE_LINE(20),
    BREAK(21),
    REQUEST_GO_HOME(22),
    OFFLINE(23),
    CANCELED(24),
    // Codes the server may send that have no status of their own; they keep the order statuses
    // at ordinals 30..35.
    RESERVED_25(25),
    RESERVED_26(26),
    RESERVED_27(27),
    RESERVED_28(28),
    RESERVED_29(29),
    NOT_ARRIVED(30, 3),
    ARRIVED(31, 4),
    BY_ROUTE(32, 23),
    AT_UNLOADING(33, 24),
    CLIENT_NOTIFIED(34, 21),
    CLIENT_IN_CAR(35, 22);

    /**
     * The app has no working status to act on: none is known yet, or the link to the server is
     * lost.
     */
    val isBusy: Boolean
        get() = this == DEFAULT || this == STATE_UNDEFINED || this == NO_CONNECTION

    val status: Int get() = code

    companion object {
        /** The status a driver is in once the shift is open: free and choosing orders. */
        @JvmField
        val OPEN: DriverStatus = SELECTION_ORDER
    }
}
