package app.sound

/** The unit a voiced number is read with. */
enum class TimeUnitKind {
    MINUTE,
    HOUR
}
