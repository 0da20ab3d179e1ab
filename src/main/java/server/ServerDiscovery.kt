package server

import app.query.QueryBuilder
import app.servers.RequestType
import keys.EnumKey
import kotlinx.coroutines.runBlocking

/**
 * The server-side scripts the app talks to. Each one resolves to a URL on the server that
 * [ServerManager] currently uses.
 */
enum class ServerDiscovery(private val path: String) : EnumKey {
    PULT_API("/android/taxi_spb_%d.php"),
    OKK("/okk/okk_api_%d.php");

    /**
     * The full URL of this script. The body is not part of the URL; it is sent by the caller.
     */
    suspend fun resolveUrl(body: QueryBuilder?): String {
        val address = ServerManager.findAddress()
        return "https://" + address.host + ":" + address.port + path.format(ServerManager.getStoredOffset())
    }

    /**
     * The full URL of this script for [requestType], for callers off the main thread that can't
     * suspend: it waits while a server is looked for.
     */
    fun getUrl(requestType: RequestType): String = runBlocking { resolveUrl(null) }

    companion object {
        suspend fun discover(server: ServerDiscovery, body: QueryBuilder): String = server.resolveUrl(body)
    }
}
