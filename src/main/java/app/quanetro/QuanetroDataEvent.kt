package app.quanetro

/**
 * The taximeter's figures after a tick: the [distance] driven, the [cost] so far, the paid
 * [waitingTime], and the two time values the screen shows ([seconds] on the way, [value] in all).
 */
class QuanetroDataEvent(
    @JvmField val distance: Double,
    @JvmField val cost: Int,
    @JvmField val waitingTime: Int,
    @JvmField val seconds: Long,
    @JvmField val value: Long,
) : QuanetroEvent()
