/*
 * A plain holder of a timestamp, a DetailingData and a RecalcSchedule. It is not a status result.
 */
package app.api.response

import app.database.DetailingData
import app.planning.RecalcSchedule

class MotivationSettings(val timestamp: Long, val motivation: DetailingData, val settings: RecalcSchedule)
