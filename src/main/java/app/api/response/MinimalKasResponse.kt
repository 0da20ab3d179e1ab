package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus
import org.json.JSONArray
import org.json.JSONObject

/**
 * The minimal-fare zone groups of a successful MINIMALKAS answer (always OK): each group's items
 * with the hours they apply at, the group selected for the driver ([selectedId], -1 for none),
 * whether the minimal fares are in force for the driver ([isActive]) and the ids of the driver's
 * zones that are off ([inactiveZones]).
 */
class MinimalKasResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val zoneGroups: List<ZoneGroup>,
    val selectedId: Int,
    val isActive: Boolean,
    val inactiveZones: Set<Int>,
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode) {

    /** One group of minimal-fare zones and its [items]. */
    class ZoneGroup(val id: Int, val items: List<ZoneItem>)

    /** One minimal fare: [title] is its zone's number, [amount] the fare, [hours] the hours of day it applies at. */
    class ZoneItem(val title: Int, val amount: Int, val hours: List<Double>)

    companion object {
        /**
         * Reads "zone_groups" (each with "id" and "items" of "title", "amount" and "hours"),
         * "selected_id" (-1 when missing), "is_active" (1 for on) and "inactive_zones".
         */
        @JvmStatic
        fun parse(json: JSONObject, responseCode: Int?, fromCache: Boolean?): MinimalKasResponse {
            val groups = ArrayList<ZoneGroup>()
            val groupArray = json.optJSONArray("zone_groups") ?: JSONArray()
            for (i in 0 until groupArray.length()) {
                val group = groupArray.optJSONObject(i) ?: continue
                val items = ArrayList<ZoneItem>()
                val itemArray = group.optJSONArray("items") ?: JSONArray()
                for (j in 0 until itemArray.length()) {
                    val item = itemArray.optJSONObject(j) ?: continue
                    val hours = ArrayList<Double>()
                    val hourArray = item.optJSONArray("hours") ?: JSONArray()
                    for (k in 0 until hourArray.length()) {
                        hours.add(hourArray.optDouble(k, 0.0))
                    }
                    items.add(ZoneItem(item.optInt("title"), item.optInt("amount"), hours))
                }
                groups.add(ZoneGroup(group.optInt("id"), items))
            }
            val inactive = HashSet<Int>()
            val inactiveArray = json.optJSONArray("inactive_zones") ?: JSONArray()
            for (i in 0 until inactiveArray.length()) {
                inactive.add(inactiveArray.optInt(i))
            }
            return MinimalKasResponse(
                responseCode, fromCache, groups, json.optInt("selected_id", -1), json.optInt("is_active") == 1, inactive
            )
        }
    }
}
