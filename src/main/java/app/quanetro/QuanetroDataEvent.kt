package app.quanetro

import quanetro.DependencyContainer

/**
 * The taximeter's figures after a tick: the [distance] driven in km, the [cost] so far, the cost of
 * the paid waiting ([waitingTime], which marks the waiting time when above 0), and the two times the
 * screen shows in seconds ([seconds] on the way, [value] of waiting).
 */
class QuanetroDataEvent(
    @JvmField val distance: Double,
    @JvmField val cost: Int,
    @JvmField val waitingTime: Int,
    @JvmField val seconds: Long,
    @JvmField val value: Long,
) : DependencyContainer()
