package meterdata

/**
 * What a meter last saw: its latest [reading]. C6.l_2 kind 13 turns a snapshot into a
 * meter.MeterUpdate when the reading's stamp or the model's period has changed.
 */
class MeterSnapshot(@JvmField val reading: Reading) {

    /** One reading: the measured [amount] and the time it was taken ([stamp], ms). */
    class Reading(
        @JvmField val amount: Double,
        @JvmField val stamp: Long,
    )
}
