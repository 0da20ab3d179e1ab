/*
 * Posts a form to a terminal's QR-scan callback with the terminal id and the driver id and name
 * read from `AppSettings`, and returns the loaded data with no further handling.
 */
package parking

import okhttp3.FormBody
import okhttp3.Request
import app.query.RequestData
import app.settings.AppSettings
import java.net.URL

class IronCashierCallback(
    private val terminalId: String,
    private val repository: ParkingRepository,
) {
    suspend fun run(): Any {
        with(repository) {
            val body = FormBody.Builder()
                .add("terminal_id", terminalId)
                .add("driver_id", AppSettings.getString("DRIVER_ID", "") ?: "")
                .add(
                    "driver_name",
                    AppSettings.getString("DRIVER_FULL_NAME", "") ?: ""
                )
                .build()
            val request = Request.Builder()
                .url(URL("https://terminal.example/callback/qr-scan"))
                .post(body)
                .tag(RequestData("ironcash_auth", ""))
                .build()
            // Unlike the parking requests, no timeout is set and no result handler is applied.
            return httpClient.newCall2(request).loadData()
        }
    }
}
