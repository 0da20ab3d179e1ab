package app.time

/** Something that happened at a point in time, in milliseconds since the epoch. */
open class Timestamped(@JvmField val millis: Long)
