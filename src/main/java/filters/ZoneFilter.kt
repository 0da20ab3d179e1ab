package filters

/** Which zones a zone map shows: those of [type], or every type when it is null. */
data class ZoneFilter(val type: Int?)
