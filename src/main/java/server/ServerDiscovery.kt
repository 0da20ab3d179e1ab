package server

import app.query.QueryBuilder
import keys.EnumKey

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

    companion object {
        suspend fun discover(server: ServerDiscovery, body: QueryBuilder): String = server.resolveUrl(body)
    }
}
