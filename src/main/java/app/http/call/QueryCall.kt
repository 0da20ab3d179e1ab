/*
 * Wraps a query builder as an HTTP request config, tagged with the builder's "type_query"
 * parameter. Loading goes through the client cast to NetworkClient2. fetchData builds "base?body",
 * with the base resolved through ServerDiscovery under a 1000 timeout.
 */
package app.http.call

import app.camera4.CameraCallback
import coroutines.TimeoutHelper
import crypto.EncryptionMode
import keys.EnumKey
import app.network2.NetworkClient
import app.network2.NetworkClient2
import app.query.QueryBuilder
import app.state2.ApiResponse
import net.request.HttpRequestConfig
import server.ServerDiscovery
import urls.hasEnumKey

/** Вызов HTTP-запроса сервера через клиентскую обертку. */
class QueryCall(
    private val client: NetworkClient,
    private val url: CameraCallback,
    val body: QueryBuilder
) : HttpRequestConfig() {
    var resolvedUrl: EncryptionMode? = url.holder as EncryptionMode?

    init {
        tag = body.getParam("type_query")
    }

    override suspend fun loadData(): ApiResponse = (client as NetworkClient2).sendRequest(this)

    override suspend fun refreshData(): String {
        // Only a url carrying an enum key can be resolved; any other url makes refreshData throw.
        if (hasEnumKey(url)) {
            return ServerDiscovery.discover((url.key as EnumKey) as ServerDiscovery, this.body)
        }
        throw NoWhenBranchMatchedException()
    }

    override suspend fun fetchData(): String {
        // A null result becomes an empty base, so the address is then just "?" followed by the
        // body's string form.
        val baseUrl = TimeoutHelper.runWithTimeout(1000L) { refreshData() } as String? ?: ""
        return "$baseUrl?${this.body}"
    }
}
