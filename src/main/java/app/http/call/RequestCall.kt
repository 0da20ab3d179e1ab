/*
 * Adapts an OkHttp Request to the HTTP request config. Loading goes through the client cast to
 * NetworkClient2, refreshData returns the bare URL, and fetchData appends the body when the
 * request's tag holds RequestData.
 */
package app.http.call

import app.state2.ApiResponse
import app.network2.NetworkClient
import app.network2.NetworkClient2
import okhttp3.Request
import app.query.RequestData
import net.request.HttpRequestConfig

/** Вызов HTTP-запроса через клиент сети. */
class RequestCall(
    private val client: NetworkClient,
    val request: Request
) : HttpRequestConfig() {

    override suspend fun loadData(): ApiResponse = (client as NetworkClient2).sendRequest(this)

    override suspend fun refreshData(): String = request.url.toString()

    override fun setTag(tag: String) {
        throw NullPointerException()
    }

    override suspend fun fetchData(): String {
        return buildString {
            append(request.url)
            val requestData = request.tag()
            // A request with no tag, or with a tag of another type, yields the URL with no query
            // suffix.
            if (requestData is RequestData) {
                append("?")
                append(requestData.requestBody)
            }
        }
    }
}
