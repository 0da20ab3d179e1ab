package meter

/**
 * One update of a meter, emitted on MeterModel.updates (C6.l_2 kind 13): the reading's [amount],
 * the number of readings in the current period ([count]), the meter's [level] for that count,
 * the reading's [stamp] (ms) and the [period] it falls in.
 */
class MeterUpdate(
    @JvmField val amount: Double,
    @JvmField val count: Int,
    @JvmField val level: Int,
    @JvmField val stamp: Long,
    @JvmField val period: Long,
)
