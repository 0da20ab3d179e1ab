package server

/** URLs of the server scripts that take uploads. */
object EndpointUrls {

    /** The API script on the server currently in use. */
    suspend fun fetchApiUrl(): String = ServerDiscovery.PULT_API.resolveUrl(null)
}
