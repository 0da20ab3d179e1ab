package app.font

/**
 * The header of the main profile screen: loading, no profile, or the loaded driver info.
 * [variant] is kept for the states that pass one.
 */
abstract class HeaderState(@JvmField val variant: Int)
