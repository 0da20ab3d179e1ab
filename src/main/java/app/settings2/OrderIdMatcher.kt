package app.settings2

import app.order3.Order

/**
 * OrderIdMatcher — предикат поиска по orderId.
 *
 * Для kind 0..4 сравнивается [BookOrderData.orderId], для kind 5 — первый
 * элемент пары должен быть меньше [orderId], иначе сравнивается [Order.orderId].
 */
class OrderIdMatcher(
    private val orderId: Long,
    private val kind: Int
) : Function1<Any?, Boolean> {

    /**
     * The kind decides which type the value is cast to, so a value of the wrong type throws
     * ClassCastException. Kind 5 matches when the first element is strictly below orderId, not
     * when it is equal.
     */
    override fun invoke(value: Any?): Boolean = when (kind) {
        0, 1, 2, 3, 4 -> (value as BookOrderData).orderId == orderId
        5 -> {
            // kind == 5: пара, первый элемент которой сравнивается с orderId
            val pair = value as Pair<*, *>
            (pair.first as Number).toLong() < orderId
        }
        else -> (value as Order).orderId == orderId
    }
}
