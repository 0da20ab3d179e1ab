package app.api.response

/**
 * The parts of a quanetro price the server recalculated: waiting, distance, options and traffic
 * jams, each in whole currency units.
 */
data class OptionInfo(val waiting: Int, val distance: Int, val options: Int, val jams: Int)
