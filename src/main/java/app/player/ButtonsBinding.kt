package app.player

/**
 * The player that a ScheduledTask of any kind but 0 and 1 seeks: the task sends its time to the
 * session of [playerHolder] (a PlayerHolder).
 */
class ButtonsBinding(@JvmField val playerHolder: Any)
