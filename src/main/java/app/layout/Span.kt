package app.layout

/** A stretch that begins at [start]; ItemComparator kind 3 orders spans by it, ascending. */
class Span(@JvmField val start: Int)
