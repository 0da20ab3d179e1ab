/*
 * Sends the settings for tomorrow's cargo order as a GRUZ_SET_ORDER_ON_TOMORROW request, using the
 * repository's retrying send with its defaults.
 */
package app.orders4

import app.data.result.ExtendedStatusResult
import app.servers.RequestType

class SetOrderLambda(
    private val repository: BookApplicationRepository,
    private val r: Int,
    private val shiftWs: Boolean,
    private val shiftCp: Int,
    private val lon: Double,
    private val lat: Double,
) {

    suspend fun invoke(): ExtendedStatusResult {
        val query = repository.toRequest(RequestType.GRUZ_SET_ORDER_ON_TOMORROW)
        query.setInt("r", r)
        // The flag goes as the string "1" or "0", not as an int.
        query.setString("shift_ws", if (shiftWs) "1" else "0")
        query.setInt("shift_cp", shiftCp)
        query.setDouble("b_x", lon)
        query.setDouble("b_y", lat)
        return repository.executeWithRetry(RequestType.GRUZ_SET_ORDER_ON_TOMORROW, query)
    }
}
