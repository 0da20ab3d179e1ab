package zones

/** The zone search settings; [current] reads the values in force now. */
class ZoneSettings(private val read: () -> Values) {

    /** [searchRadius] is in meters. */
    data class Values(val searchRadius: Int)

    fun current(): Values = read()
}
