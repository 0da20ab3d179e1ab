package app.planning

/**
 * How a motivation plan pays out, by the server's "m_type" code: a surcharge, or a commission
 * reduction in one step or stepwise.
 */
enum class CommissionType(val code: Int) {
    SURCHARGE(0),
    COMMISSION_REDUCTION(1),
    COMMISSION_REDUCTION_STEPWISE(2)
}
