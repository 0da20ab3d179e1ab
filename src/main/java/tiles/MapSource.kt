package tiles

/** A tile source for the main map: the tile URL from the settings and the API key it is read with. */
data class MapSource(val url: String, val apiKey: String)
