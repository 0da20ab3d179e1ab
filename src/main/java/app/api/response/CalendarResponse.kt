/*
 * Result with ResponseStatus.OK and no titled base that carries a calendar date, minValue and
 * maxValue bounds, a start and end TimeOfDay window and a location, all nullable.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.geo2.LatLngPoint
import app.state2.ResponseStatus
import time.TimeOfDay
import java.util.Calendar

class CalendarResponse(
    errorCode: Int?,
    fromCache: Boolean?,
    val date: Calendar?,
    val minValue: Int?,
    val maxValue: Int?,
    val startWindow: TimeOfDay?,
    val endWindow: TimeOfDay?,
    val location: LatLngPoint?
) :
    ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
