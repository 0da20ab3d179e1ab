package app.maps.util

/**
 * One kind of change between an order and its edited draft, at its bit in the change mask that
 * CreateOrderPresenter.computeChangeFlags builds (bit n is the value 1 shl n).
 */
enum class OrderChange(val bit: Int) {
    /** The first route point moved. */
    FIRST_POINT(0),

    /** The intermediate route points changed, in count or position. */
    INTERIM_POINTS(1),

    /** The last route point moved. */
    LAST_POINT(2),

    /** An option with id 1..10 was added or removed. */
    OPTIONS_1_10(3),

    /** An option with id 11..20 was added or removed. */
    OPTIONS_11_20(4),

    /** An option with id 21..30 was added or removed. */
    OPTIONS_21_30(5),

    /** An option with id 31..94 was added or removed. */
    OPTIONS_31_94(6),

    /** An option with id 95..159 was added or removed. */
    OPTIONS_95_159(7),

    /** The first payment type changed. */
    PAYMENT_FIRST(8),

    /** The second payment type changed. */
    PAYMENT_SECOND(9),

    /** The split of the price (price or bonus) changed. */
    SPLIT_PRICE(10),
}
