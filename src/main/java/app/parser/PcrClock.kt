package app.parser

/** The clock a stream's timestamps are measured against. */
interface PcrClock {
    fun getCurrentTimeMillis(): Long
}
