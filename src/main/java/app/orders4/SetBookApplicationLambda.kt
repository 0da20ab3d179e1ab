/*
 * Builds a SET_BOOK_APPLICATION request from the constructor's values and sends it through the
 * repository's retrying send, with that method's defaults. An open time window is sent as -1
 * bounds.
 */
package app.orders4

import java.util.Calendar

import app.data.result.ExtendedStatusResult
import app.servers.RequestType
import app.util.date.DateFormats
import time.TimeOfDay

class SetBookApplicationLambda(
    private val repository: BookApplicationRepository,
    private val date: Calendar,
    private val minutes: Int,
    private val priority: Int,
    private val from: TimeOfDay?,
    private val to: TimeOfDay?,
    private val lon: Double,
    private val lat: Double,
) {

    suspend fun invoke(): ExtendedStatusResult {

        val query = repository.toRequest(RequestType.SET_BOOK_APPLICATION)
        query.setString("b_date", DateFormats.dateFormatter.formatDate(date.time, null))
        // Both the date and the time of day come from the same Calendar. The time is packed into
        // one int.
        query.setInt("b_time", TimeOfDay(date).toPacked())
        query.setInt("b_acc", minutes)
        query.setInt("b_rad", priority)
        // A missing bound is sent as -1, so the server gets both fields every time.
        query.setInt("db_from", from?.toPacked() ?: -1)
        query.setInt("db_to", to?.toPacked() ?: -1)
        // b_x carries the longitude and b_y the latitude.
        query.setDouble("b_x", lon)
        query.setDouble("b_y", lat)

        return repository.executeWithRetry(RequestType.SET_BOOK_APPLICATION, query)
    }

}
