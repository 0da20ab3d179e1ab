package app.settings3

/**
 * One driver experience level from the server's "exp_sett" list: the [level] number ("l"), its
 * id ("i"), the points it takes ("pr") and its share of progress ("p").
 */
data class LevelInfo(val level: Int, val id: Int, val points: Int, val progress: Double)
