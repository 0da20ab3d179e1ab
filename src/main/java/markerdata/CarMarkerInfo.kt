package markerdata

/** The payload of a single car marker on the main map: the page its tap opens. */
data class CarMarkerInfo(val link: String)
