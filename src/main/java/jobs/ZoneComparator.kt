package jobs

/**
 * Pay-click handler of an order list whose rows can't be paid from the list (kind 3: the other
 * orders list). The row view and the chosen payment method are accepted and the click goes no
 * further, since only the driver's executing orders are paid.
 */
class ZoneComparator(val kind: Int) : Function2<Any, Any, Unit> {
    override fun invoke(row: Any, payment: Any) = Unit
}
