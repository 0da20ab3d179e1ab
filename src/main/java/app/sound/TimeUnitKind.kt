package app.sound

/** The unit a spoken number counts, which picks the grammatical form of "one" and "two". */
enum class TimeUnitKind {
    HOUR,
    MINUTE
}
