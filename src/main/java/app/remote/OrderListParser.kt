/*
 * Turns a JSON answer whose "array" holds positional rows into a list of tariff items. The list is
 * wrapped in a response with status OK and the answer's parsed error.
 */
package app.remote

import app.camera.CameraUtils
import app.parsing.parseError
import app.di.DriverUtils
import app.json.emptyListFor
import app.json.jsonIndexIterator
import app.state2.ResponseStatus
import app.tariff.TariffItem
import org.json.JSONObject
import tariffs.TariffsResponse

class OrderListParser(private val bridge: DriverUtils) : CameraUtils() {

    companion object {
        /**
         * Парсим строки массива "array"
         */
         fun parseOrders(json: JSONObject): TariffsResponse {
            val list = json.emptyListFor<TariffItem>("json")
            // A missing "array" leaves the list empty.
            json.optJSONArray("array")?.let { jsonArray ->
                jsonArray.jsonIndexIterator(0).forEach {
                    // Rows are read by index, so columns 0 to 5 must be present and numeric or
                    // getInt/getDouble throw. Column 6, the services flags, is optional and
                    // becomes 0 when absent.
                    val row = jsonArray.getJSONArray(it)
                    val zoneId = row.getInt(0)
                    val tarifId = row.getInt(1)
                    val workTypeId = row.getInt(2)
                    val orderTypeId = row.getInt(3)
                    val clientPrice = row.getInt(4)
                    val distance = row.getDouble(5)
                    val servicesFlags = row.optInt(6)
                    // The constructor takes servicesFlags before distance, which is the reverse of
                    // their column order.
                    list.add(TariffItem(
                            zoneId, tarifId, workTypeId, orderTypeId, clientPrice, servicesFlags, distance
                    ))
                }
            }
            return TariffsResponse(ResponseStatus.OK, json.parseError(), list)
        }
    }
}
