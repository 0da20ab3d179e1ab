package app.rating.service

import app.camera.CameraUtils
import app.data.error.LeagueFeature
import app.data.error.AmountEntry
import app.data.error.CountLabel
import app.data.error.IndexLabel
import app.data.error.NamedBase
import app.data.error.RangeLabel
import app.data.error.RatedLabel
import app.data.error.DateBase
import app.data.error.RangeEntry
import app.data.error.ValueEntry
import app.data.error.DatedReminder
import app.data.error.TimeSlot
import app.data.result.StatusResult
import app.di.DriverUtils
import app.error.ErrorCode
import app.error.TypedException
import app.rating.league.LeagueState
import app.result.ServiceResult
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import app.util.date.DateFormats
import driverinfo.RatingsResponse
import driverinfo.RequirementsResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.concurrent.TimeUnit

class RatingResponseParser : CameraUtils() {

    companion object {
        @JvmStatic
        fun parseRatingResponse(response: ApiResponse): StatusResult {
            // Статус 3 означает, что запрос нужно повторить
            if (response is SuccessResponse) {
                // If data is null, control falls through to the ERROR result below.
                val json = response.data as JSONObject?
                if (json != null) {
                    // optInt gives 0 when "status" is missing or not numeric, so that response is
                    // parsed normally.
                    val result = json.optInt("status")
                    return if (result == 3) {
                        StatusResult(
                            parseStatus(json),
                            TypedException(
                                ErrorCode.TRY_AGAIN,
                                getCustomMessage(json)
                            )
                        )
                    } else {
                        StatusResult(parseStatus(json), parseResponse(response))
                    }
                }
            }
            // Reached for a response that is not a SuccessResponse, or for a success with null
            // data.
            return StatusResult(ResponseStatus.ERROR, parseResponse(response))
        }

        /**
         * The rating history records in "history": one with "low" and "high" is a RangeEntry, one
         * with "amount" an AmountEntry with its "note", any other a ValueEntry of "value" and
         * "count". A record whose "date" does not parse is skipped; missing numbers read as 0.
         */
        @JvmStatic
        fun parseRatingHistory(response: ApiResponse): ServiceResult {
            val json = (response as? SuccessResponse)?.data as JSONObject?
                ?: return ServiceResult(ResponseStatus.ERROR, parseResponse(response), emptyList<DateBase>())
            val records = ArrayList<DateBase>()
            val array = json.optJSONArray("history") ?: JSONArray()
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val date = DateFormats.dateFormatter.parseCalendar(item.optString("date"), DriverUtils.getLocalTimeZone()) ?: continue
                records.add(
                    when {
                        item.has("low") && item.has("high") -> RangeEntry(item.optDouble("low", 0.0), item.optDouble("high", 0.0), date)
                        item.has("amount") -> AmountEntry(item.optDouble("amount", 0.0), item.optString("note"), date)
                        else -> ValueEntry(item.optDouble("value", 0.0), item.optInt("count"), date)
                    }
                )
            }
            return ServiceResult(parseStatus(json), parseResponse(response), records)
        }

        /**
         * The AP rating changes in "history", in the order the server sends them: each the
         * "rating" it left, the "reason" code of the change and its "date". A record whose "date"
         * does not parse is skipped; missing numbers read as 0.
         */
        @JvmStatic
        fun parseApRatingHistory(response: ApiResponse): RatingsResponse {
            val json = (response as? SuccessResponse)?.data as JSONObject?
                ?: return RatingsResponse(ResponseStatus.ERROR, parseResponse(response), emptyList())
            val records = ArrayList<TimeSlot>()
            val array = json.optJSONArray("history") ?: JSONArray()
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val date = DateFormats.dateFormatter.parseCalendar(item.optString("date"), DriverUtils.getLocalTimeZone()) ?: continue
                records.add(TimeSlot(item.optInt("rating"), item.optInt("reason"), date))
            }
            return RatingsResponse(parseStatus(json), parseResponse(response), records)
        }

        /**
         * The client rating statistics in "stat", in display order: each a "name" with a "rating"
         * (RatedLabel), a "from" and "to" (RangeLabel), a "count" (CountLabel) or an "index"
         * (IndexLabel); a record with none of them is skipped.
         */
        @JvmStatic
        fun parseRatingStat(response: ApiResponse): RequirementsResponse {
            val json = (response as? SuccessResponse)?.data as JSONObject?
                ?: return RequirementsResponse(ResponseStatus.ERROR, parseResponse(response), emptyList())
            val rows = ArrayList<NamedBase>()
            val array = json.optJSONArray("stat") ?: JSONArray()
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val name = item.optString("name")
                rows.add(
                    when {
                        item.has("rating") -> RatedLabel(name, item.optDouble("rating", 0.0).toFloat())
                        item.has("from") && item.has("to") -> RangeLabel(name, item.optInt("from"), item.optInt("to"))
                        item.has("count") -> CountLabel(name, item.optInt("count"))
                        item.has("index") -> IndexLabel(name, item.optInt("index"))
                        else -> continue
                    }
                )
            }
            return RequirementsResponse(parseStatus(json), parseResponse(response), rows)
        }

        /**
         * The league scores. Missing numbers read as 0, a missing list or map as empty, and an
         * empty notice as none. A feature's "until" (seconds) makes its item a DatedReminder.
         */
        @JvmStatic
        fun parseLeagueState(response: ApiResponse): LeagueState {
            val json = (response as? SuccessResponse)?.data as JSONObject?
                ?: return LeagueState(ResponseStatus.ERROR, parseResponse(response), 0, 0, emptyMap(), emptyList(), 0, 0, 0, null)
            val rewards = HashMap<Any, Any?>()
            json.optJSONObject("rewards")?.let { obj ->
                // Level index to that level's prizes by place, as the prize table's pages read them.
                obj.keys().forEach { key ->
                    val prizes = obj.optJSONArray(key) ?: return@forEach
                    rewards[key.toIntOrNull() ?: key] = ArrayList((0 until prizes.length()).map { prizes.optInt(it) })
                }
            }
            val features = ArrayList<LeagueFeature>()
            val array = json.optJSONArray("features") ?: JSONArray()
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val until = item.optLong("until")
                val reminder = if (until > 0) {
                    DatedReminder(Calendar.getInstance().apply { timeInMillis = TimeUnit.SECONDS.toMillis(until) }, item.optString("text"))
                } else {
                    null
                }
                features.add(LeagueFeature(item.optString("id"), item.optString("name"), item.optInt("rank"), item.optString("duration"), reminder))
            }
            return LeagueState(
                parseStatus(json),
                parseResponse(response),
                json.optInt("league"),
                json.optInt("levels"),
                rewards,
                features,
                json.optInt("points"),
                json.optInt("rating"),
                json.optInt("position"),
                json.optString("notice").takeIf { it.isNotEmpty() },
                json.optString("title").takeIf { it.isNotEmpty() },
                json.optString("subtitle").takeIf { it.isNotEmpty() }
            )
        }
    }
}
