package app.request

import net.request.HttpRequestConfig
import app.query.QueryBuilder
import app.tcp.TcpClient

/**
 * loadData casts client to app.tcp2.TcpClient, so any other TcpClient subtype throws
 * ClassCastException there.
 */
class TcpRequest(val client: TcpClient, val body: QueryBuilder) : HttpRequestConfig() {

    init {
        tag = body.getParam("type_query")
    }

    override suspend fun fetchData(): String? {
        return body.toString()
    }

    override suspend fun loadData(): Any? {
        return (client as app.tcp2.TcpClient).sendRequestByType(this)
    }

    override suspend fun refreshData(): Any? {
        return null
    }
}
