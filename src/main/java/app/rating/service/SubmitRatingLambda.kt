/*
 * Sends a client's rating for an order with SET_CLIENT_RATING: the order id as ID_ORDER, the
 * rating as r, and an optional comment as n.
 */
package app.rating.service

import android.net.Uri
import app.key.ApiResult
import app.query.QueryBuilder
import app.servers.RequestType

/**
 * Отправляет оценку клиента по заказу.
 */
internal class SubmitRatingLambda(
    private val client: RatingService,
    private val orderId: Long,
    private val rating: Float,
    private val comment: String?
) {
    suspend fun run(): Any? {
        val requestType = RequestType.SET_CLIENT_RATING
        val request = ApiResult.toRequest(client, requestType)
        QueryBuilder.putLong(request, "ID_ORDER", orderId)
        QueryBuilder.putFloat(request, "r", rating)
        // A null or empty comment leaves n out entirely.
        if (!comment.isNullOrEmpty()) {
            QueryBuilder.putString(request, "n", Uri.encode(comment, "UTF-8"))
        }
        return client.requestWithDefaults(requestType, request)
    }
}
