/*
 * Turns server JSON into app models: address search results, tariff tables with zone rules, a
 * restored route state and a check of a total. Each method reads its own response shape
 * independently and shares no state. Search parsing and the missing-tariff case take status and
 * error from BaseParser's helpers. Missing optional fields fall back to org.json defaults or to
 * explicit ones, and malformed search items and list entries are dropped rather than failing the
 * whole parse.
 */
package app.places

import app.address2.AddressDetails
import app.address2.AddressEntity
import app.address2.ItemType
import app.address2.PlaceKind
import app.api.response.BoolIntResponse
import app.api.response.EmptyOkResponse
import app.api.response.OptionInfo
import app.api.response.RouteResponse
import app.api.response.TariffsResponse
import app.geo.TrackDecoder
import app.geo2.LatLngPoint
import app.order3.WaitingTariff
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import org.json.JSONObject
import parsing.BaseParser
import search.ParseResult
import app.booking.TaxiBooking
import app.booking.ZoneRule
import app.data.result.ExtendedStatusResult
import app.json.jsonIndexIterator

class SearchResponseParser : BaseParser() {

    /**
     * A success whose body is a JSON object yields its parsed status and error plus the kept
     * items. Any other response, or a null body, gives ERROR, no error and an empty list. A
     * missing or non-array "response" still returns the parsed status, with an empty list. Every
     * kept item becomes an AddressEntity tagged with source.
     */
    fun parseSearchResponse(response: ApiResponse, source: PlaceKind): ParseResult {
        if (response is SuccessResponse) {
            val data = response.data as JSONObject?
            if (data != null) {
                val status = parseStatus(data)
                val error = parseError(data)
                val results = ArrayList<AddressEntity>()

                if (data.has("response")) {
                    val arr = data.optJSONArray("response")
                    if (arr != null) {
                        val count = arr.length()
                        for (i in 0 until count) {
                            val obj: JSONObject
                            try {
                                // A non-object entry is skipped, so one bad element does not fail
                                // the list.
                                obj = arr.getJSONObject(i)
                            } catch (e: Exception) {
                                continue
                            }

                            val lat: Double
                            val lng: Double
                            try {
                                lat = obj.optDouble("lat", 0.0)
                            } catch (e: Exception) {
                                continue
                            }

                            try {
                                lng = obj.optDouble("lng", 0.0)
                            } catch (e: Exception) {
                                continue
                            }

                            // Items without coordinates are skipped
                            if (lat == 0.0 || lng == 0.0) {
                                continue
                            }

                            val type: String
                            try {
                                type = obj.optString("itemtype")
                            } catch (e: Exception) {
                                continue
                            }

                            // An unmatched or missing type code becomes UNKNOWN, and matching
                            // ignores case.
                            val category = ItemType.values().firstOrNull {
                                it.code.equals(type, ignoreCase = true)
                            } ?: ItemType.UNKNOWN

                            // The first entry of the response's "lang" array names which object
                            // inside the item's "lang" supplies localized fields. When either is
                            // absent, the item's own fields are used.
                            val lang = data.optJSONArray("lang")
                            val key = lang?.optString(0)
                            val locale = obj.optJSONObject("lang")?.optJSONObject(key)

                            try {
                                // Localized fields, when present, replace the item's own ones
                                val fields = locale ?: obj
                                val highway = fields.optString("highway")
                                val name = fields.optString("name")
                                val house = fields.optString("house")
                                val info = fields.optString("info")
                                val parent = fields.optString("parent")
                                // Entrance text comes from "name" and falls back to "number". It
                                // is empty when the "parad" object is absent.
                                val parad = fields.optJSONObject("parad")?.let { item ->
                                    item.optString("name", item.optString("number"))
                                } ?: ""

                                // A highway item without a highway value is shown by its name alone
                                val nameOnly = category == ItemType.HIGHWAY && highway.isEmpty()
                                // For example, a HIGHWAY item with name "Ring Road" and no highway
                                // gets street "Ring Road" and an empty label. Any other item gets
                                // street = highway and label = name.
                                val street = if (nameOnly) name else highway
                                val label = if (nameOnly) "" else name

                                // Subtype, id, user, id type and rate are read from the item
                                // itself, never from the localized fields. Rate is 0 when missing.
                                // An exception while building the entity drops only this item.
                                results.add(AddressEntity(
                                    0.0,
                                    LatLngPoint(lat, lng),
                                    category,
                                    obj.optString("itemsubtype"),
                                    AddressDetails("", street, house, parad, info, label, parent),
                                    itemId = obj.optString("id"),
                                    user = obj.optString("user"),
                                    idType = obj.optString("idtype"),
                                    rate = obj.optLong("rate", 0L),
                                    source = source,
                                    note = null,
                                    additionalDetails = null
                                ))
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                }
                // Status and error are returned as parsed even when no item survived filtering.
                return ParseResult(status, error, results)
            }
        }
        return ParseResult(ResponseStatus.ERROR, null, emptyList<AddressEntity>())
    }

    /**
     * A missing "b2t" object gives ERROR with the parsed error, zero discount and service, a false
     * zone flag and empty lists.
     */
    fun parseB2tResponse(requestId: Int, response: JSONObject, isConferenceAllowed: Boolean): TariffsResponse {
        val b2t = response.optJSONObject("b2t")
            ?: return TariffsResponse(ResponseStatus.ERROR, parseError(response), requestId, isConferenceAllowed, 0, 0, false, emptyList(), emptyList())
        val v = b2t.optJSONObject("v")
        // Both "d" and "s" come from the optional "v" object and fall back to 0 when it or the key
        // is absent.
        val maxDiscount = v?.optInt("d", 0) ?: 0
        val defaultServiceId = v?.optInt("s", 0) ?: 0
        val defaultTariffs = mutableListOf<TaxiBooking>()
        val zoneTariffs = mutableListOf<ZoneRule>()
        val defaultArray = b2t.optJSONArray("d")
        // Each element of "d" becomes one default TaxiBooking, with its waiting tariff built from
        // "pwm" and "fwm".
        defaultArray?.jsonIndexIterator(0)?.forEach {
            val item = defaultArray.getJSONObject(it)
            val neededPoints = item.optInt("fwm")
            val tariff = WaitingTariff(item.optDouble("pwm"), neededPoints)
            defaultTariffs.add(TaxiBooking(
                item.optInt("id"),
                item.optInt("id_db"),
                item.optInt("cf"),
                item.optInt("ml"),
                item.optDouble("p"),
                item.optDouble("pk"),
                item.optDouble("pm"),
                tariff,
                item.optDouble("km"),
                item.optDouble("mm")
            ))
        }
        val zonesArray = b2t.optJSONArray("s")
        zonesArray?.jsonIndexIterator(0)?.forEach {
            val item = zonesArray.getJSONObject(it)
            // A zone without a "p" tariff object is skipped entirely.
            val tariffObject = item.optJSONObject("p") ?: return@forEach
            val neededPoints = tariffObject.optInt("fwm")
            val tariff = WaitingTariff(tariffObject.optDouble("pwm"), neededPoints)
            val ci = item.optString("ci").trim()
            val nt = item.optString("nt")
            val tf = item.optInt("tf", 0)
            // An absent "tf" becomes 0 and an absent "tt" becomes 2400.
            val tt = item.optInt("tt", 2400)
            val w = item.optInt("w")
            val on = item.optInt("on")
            val days = arrayListOf<Int>()
            val daysArr = item.optString("d")
            // Non-numeric parts are dropped, e.g. "1,2,x" gives [1, 2], and an empty string gives
            // no days.
            daysArr.split(",").forEach {  d ->
                d.toIntOrNull()?.let {
                    days.add(it)
                }
            }
            // Zone polygon: "x,y|x,y|..." of encoded values scaled by 1e6
            val coords = arrayListOf<LatLngPoint>()
            val coordArr = item.optString("z")
            // Only pieces with exactly two comma-separated parts become points. Each part's
            // decoded value is divided by 1e6.
            coordArr.split("|").forEach { c ->
                val coord = c.split(",")
                if (coord.size == 2) {
                    coords.add(
                        LatLngPoint(
                            TrackDecoder.decodeValue(coord[0]) / 1e6,
                            TrackDecoder.decodeValue(coord[1]) / 1e6
                        )
                    )
                }
            }
            // The empty check matters because splitting "" would yield one empty id. Only the
            // whole string is trimmed, not each id.
            val cardIds = if (ci.isNotEmpty()) ci.split(',') else emptyList()
            val etto = item.optInt("etto")
            val options = mutableListOf<Int>()
            val optionsStr = item.optString("opt")
            // Duplicates collapse when the list becomes a set, e.g. "3,3,5" gives {3, 5}.
            optionsStr.split(",").forEach { o ->
                o.toIntOrNull()?.let {
                    options.add(it)
                }
            }
            zoneTariffs.add(ZoneRule(
                nt,
                tf,
                tt,
                w,
                on,
                days,
                coords,
                cardIds,
                etto,
                options.toSet(),
                tariffObject.optInt("id"),
                tariffObject.optInt("id_db"),
                tariffObject.optInt("cf"),
                tariffObject.optInt("ml"),
                tariffObject.optDouble("p"),
                tariffObject.optDouble("pk"),
                tariffObject.optDouble("pm"),
                tariff,
                tariffObject.optDouble("km"),
                tariffObject.optDouble("mm")
            ))
        }

        // The zone flag is true whenever an "s" array exists, even an empty one.
        return TariffsResponse(ResponseStatus.OK, null, requestId, isConferenceAllowed, maxDiscount, defaultServiceId, zonesArray != null, defaultTariffs, zoneTariffs)
    }

    /**
     * The quanetro state the server kept for an order: the way driven so far ("way", in the track
     * encoding that [TrackDecoder] reads), the promo discount and the price multiple (1 when missing).
     */
    fun parseRestoreState(response: JSONObject): RouteResponse =
        RouteResponse(null, null, TrackDecoder.parseTrack(response.optString("way")), response.optInt("promo_discount"), response.optDouble("price_multiple", 1.0))

    /**
     * The server's check of the quanetro's total: the trip summary's parts (flags are 1 when set; the
     * recalculated prices, when sent, in "options"), or, with none of them ("enabled" missing), an
     * empty answer asking to check again.
     */
    fun parseCheck(response: JSONObject): ExtendedStatusResult {
        // Only the presence of "enabled" decides the shape, so a value of 0 still yields a full
        // answer with enabled false.
        if (!response.has("enabled")) return EmptyOkResponse(null, null)
        // Prices are null when "options" is absent. Each price part is 0 when its key is missing.
        val prices = response.optJSONObject("options")?.let {
            OptionInfo(it.optInt("waiting"), it.optInt("distance"), it.optInt("options"), it.optInt("jams"))
        }
        // Flags count as set only when equal to 1, so 2 reads as false. Missing numbers become 0.
        return BoolIntResponse(null, null, response.optInt("enabled") == 1, response.optInt("count"),
            response.optInt("visible") == 1, prices, response.optInt("level"), response.optLong("time"))
    }
}
