package app.player

/**
 * The audio renderer's event dispatcher that a ScheduledTask of any kind but 0 and 1 posts from:
 * the task reports to the analytics of the player behind [playerHolder] (a player.ComponentListener)
 * that audio playout started advancing at its time.
 */
class ButtonsBinding(@JvmField val playerHolder: Any)
