package app.planning

/**
 * One step of a motivation plan, parsed from "amount:value": reaching [amount] (orders or hours)
 * earns [value].
 */
class MotivationStep(@JvmField val amount: Int, @JvmField val value: Int) {
    /** The amount to reach, as the commission plan names it. */
    val target: Int
        get() = amount
}
