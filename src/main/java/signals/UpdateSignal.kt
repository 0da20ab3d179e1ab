package signals

/** Asks the collectors of a refresh flow to update; it carries no data. */
object UpdateSignal
