/*
 * Turns timer responses into snapshots. parseTimer reads the "gtr" object's fields into a
 * TimerSnapshot, and parseResponse3 wraps that snapshot with a status and an error parsed from the
 * whole response.
 */
package response.parse

import app.camera.CameraUtils
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import app.status.SecondaryStatusResult
import app.util.date.DateFormats
import order.state.LifecycleEvent
import order.state.TimerSnapshot
import org.json.JSONObject

class TimerResponseParser : CameraUtils() {
  companion object {
    fun parseTimer(response: JSONObject): TimerSnapshot? {
      // Without a "gtr" object there is no timer, so the result is null.
      val o = response.optJSONObject("gtr") ?: return null
      // An empty string or any exception while parsing "f" leaves f null, whereas "s" and "m"
      // below are parsed with no such guard.
      val f = try {
        val raw = o.optString("f")
        if (raw.length > 0) {
          val calendar = DateFormats.parser.parseCalendar(raw, DateFormats.timeZone)
          // A missing or non-positive time is treated as absent
          if ((calendar?.timeInMillis ?: -1L) <= 0L) null else calendar
        } else {
          null
        }
      } catch (e: Throwable) { null }
      val s = DateFormats.parser.parseCalendar(o.optString("s"), DateFormats.timeZone)
      val m = DateFormats.parser.parseCalendar(o.optString("m"), DateFormats.timeZone)
      val lifecycleId = o.optInt("state", -1)
      // An absent "state" reads as -1, and any code without a matching event falls back to
      // DEFAULT.
      val lifecycleEvent = LifecycleEvent.values().firstOrNull { it.code == lifecycleId } ?: LifecycleEvent.DEFAULT
      return TimerSnapshot(lifecycleEvent, f, s, m, o.optInt("fm"), o.optLong("tp"), o.optInt("dfm"))
    }
  }

  fun parseResponse3(response: ApiResponse): SecondaryStatusResult {
    if (response !is SuccessResponse) return SecondaryStatusResult(ResponseStatus.ERROR, CameraUtils.parseResponse(response), null)
    // Non-success responses and successes with a null body both give an ERROR result with a null
    // snapshot.
    val jsonObject = response.body as JSONObject? ?: return SecondaryStatusResult(ResponseStatus.ERROR, CameraUtils.parseResponse(response), null)
    return SecondaryStatusResult(ResponseStatus.OK, CameraUtils.parseError(jsonObject), parseTimer(jsonObject))
  }

}
