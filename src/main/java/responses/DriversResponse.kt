package responses

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.geo2.LatLngPoint
import app.state2.ResponseStatus
import id.LocationEvent
import org.json.JSONArray
import org.json.JSONObject

/** The answer to the drivers request (GET_DRIVERS): the drivers on the map, empty on failure. */
class DriversResponse(status: ResponseStatus, error: TitledBase?, val data: List<LocationEvent>) :
    StatusResult(status, error) {

    companion object {
        /**
         * The drivers in "data": each one's id ("index"), position ("lat", "lon"), previous
         * position ("prev_lat", "prev_lon", the current one when missing), car type ("duration"),
         * whether it moves ("is_moving" 1) and its "description". Missing numbers read as 0.
         */
        @JvmStatic
        fun parse(status: ResponseStatus, error: TitledBase?, json: JSONObject?): DriversResponse {
            val drivers = ArrayList<LocationEvent>()
            val array = json?.optJSONArray("data") ?: JSONArray()
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val lat = item.optDouble("lat", 0.0)
                val lon = item.optDouble("lon", 0.0)
                drivers.add(
                    LocationEvent(
                        item.optInt("index"),
                        LatLngPoint(lat, lon),
                        LatLngPoint(item.optDouble("prev_lat", lat), item.optDouble("prev_lon", lon)),
                        item.optInt("duration"),
                        item.optInt("is_moving") == 1,
                        item.optString("description").takeIf { it.isNotEmpty() }
                    )
                )
            }
            return DriversResponse(status, error, drivers)
        }
    }
}
