/*
 * Turns schedule condition models into display text and decides whether a schedule applies now.
 * formatSummary picks a format by the condition type's ordinal and calls itself to reuse the
 * weekday list; describeMissingFields reports fields still holding unset sentinels;
 * isScheduleActive checks rating gates first, then weekday and time for TIME_RANGE models.
 */
package schedule2

import android.content.Context
import android.os.Build
import android.os.SystemClock
import app.common2.DateFormats
import app.driverrating.DriverRatingManager
import app.driverrating.DriverLevel as RatingLevel
import app.settings.LocationRatingPreference as RatingStore
import app.di3.DeviceUtils
import app.time.TrueTimeClock
import app.util4.InputUtils
import app.utils.AppUtils
import melvalio.ConditionType
import melvalio.MelvaLioModel
import time.DateFormatter
import time.TimeOfDay
import values.ValueReader
import java.util.Calendar
import java.util.TimeZone
import ru.seltetia.android.pult.R

object ScheduleUtils {
    /**
     * Short weekday names indexed by bit position in daysBits; formatSummary tests only these
     * indices.
     */
    val dayNames = InputUtils.getShortWeekdays2()

    fun formatSummary(
        model: MelvaLioModel,
        context: Context,
        conditionType: ConditionType
    ): String {
        var result = ""

        // Branches on the ordinal rather than the enum constant; an ordinal other than 0, 1 or 2
        // throws.
        when (conditionType.ordinal) {
            1 -> {
                val timeFrom = model.timeFrom
                val timeTo = model.timeTo
                if (timeFrom != null && timeFrom.isValid) {
                    result += timeFrom.getFormatTime()
                }
                if (timeTo != null && timeTo.isValid) {
                    if (result.isNotEmpty()) {
                        result += " — "
                    }
                    result += timeTo.getFormatTime()
                }
                val daysBits = model.daysBits
                if (daysBits != null) {
                    val dayStrings = ArrayList<String>()
                    for (i in dayNames.indices) {
                        if (AppUtils.isBitSet(i, daysBits)) {
                            dayStrings.add(dayNames[i])
                        }
                    }
                    // E.g. valid times A and B with bits 0 and 4 set give "A — B; " followed by
                    // dayNames[0] and dayNames[4] joined by ", ".
                    if (dayStrings.isNotEmpty()) {
                        result += "; " + dayStrings.joinToString(", ")
                    }
                }
            }

            0 -> {
                val pattern = DateFormats.getDateTimeFormat()
                val dateFrom = model.dateFrom
                val dateTo = model.dateTo
                if (dateFrom != null) {
                    val ts = dateFrom.time
                    // Dates use the city time zone from device settings, falling back to the JVM
                    // default when either is absent.
                    val settingsResponse = DeviceUtils.instance?.getSettings()
                    result += DateFormatter.formatDate(pattern, ts, (settingsResponse?.localCityTmz) ?: TimeZone.getDefault())
                }
                if (dateTo != null) {
                    result += " — "
                    val ts = dateTo.time
                    val settingsResponse2 = DeviceUtils.instance?.getSettings()
                    result +=DateFormatter.formatDate(pattern, ts, (settingsResponse2?.localCityTmz) ?: TimeZone.getDefault())
                }
            }

            2 -> {
                val timeMinutes = model.timeMinutes
                if (timeMinutes != null) {
                    // Sets the approval text from timeMinutes * 60, e.g. 15 becomes 900, passed
                    // through p.
                    result = context.getString(R.string.schedule_condition_driver_approved, android.support.v4.media.session.b_2.p(context, timeMinutes * 60))
                }
                val daysBits = model.daysBits
                // Zero bits mean no days, so the day line is skipped; otherwise the DAYS_OF_WEEK
                // text goes on its own line after the label.
                if (daysBits != null && daysBits != 0L) {
                    val daysStr = formatSummary(model, context, ConditionType.DAYS_OF_WEEK)
                    if (daysStr.isNotEmpty()) {
                        if (result.isNotEmpty()) {
                            result += "\n"
                        }
                        result += context.getString(R.string.select_schedules_days) + " " + daysStr
                    }
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }

        return result
    }

    /**
     * Collects a label for each field still holding its unset sentinel (Integer.MIN_VALUE, or NaN
     * for the percentage) and returns "" when none is unset.
     */
    fun describeMissingFields(model: MelvaLioModel, context: Context): String {
        val missing = ArrayList<String>()

        if (model.dFix == Integer.MIN_VALUE) {
            missing.add(context.getString(R.string.settings_d_fix_value))
        }
        if (model.franchPercent.isNaN()) {
            missing.add(context.getString(R.string.settings_franch_percent_value))
        }
        if (model.frFix == Integer.MIN_VALUE) {
            missing.add(context.getString(R.string.settings_fr_fix_value))
        }

        if (missing.isEmpty()) return ""

        // One missing label uses the singular resource; e.g. dFix and frFix both unset put both
        // labels, joined by ", ", into the plural one.
        return if (missing.size == 1) {
            context.getString(R.string.select_schedules_no_tt, missing.joinToString(", "))
        } else {
            context.getString(R.string.select_schedules_no_tts, missing.joinToString(", "))
        }
    }

    fun isScheduleActive(model: MelvaLioModel): Boolean {
        // Passes when the minimum is 0 or below; a positive minimum needs a stored rating at least
        // as high, and a NaN minimum fails both tests.
        if (!(model.minDriverRating <= 0f) && !(RatingStore.loadRating() >= model.minDriverRating)) {
            return false
        }

        if (model.ratingLevelPro) {
            val rl = DriverRatingManager.ratingLevel
            if (rl != RatingLevel.PRO && rl != RatingLevel.PRO_BREND) {
                return false
            }
        }

        val minRatingAp = model.minRatingAp
        if (minRatingAp > 0 && ValueReader.valueAt(DriverRatingManager.ratingApFlag, 0) < minRatingAp) {
            return false
        }

        if (model.type == ConditionType.TIME_RANGE) {
            val daysBits = model.daysBits
            // With null or zero day bits neither weekday nor time is checked, so the schedule
            // stays active; other condition types skip this block entirely.
            if (daysBits != null && daysBits != 0L) {
                val settings = DeviceUtils.instance?.getSettings()
                val c = java.util.Calendar.getInstance(settings?.localCityTmz ?: TimeZone.getDefault())
                // Network time is used on API 33 and above; on older versions, or if that clock
                // throws, TrueTimeClock supplies the time.
                val now = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis() else TrueTimeClock.localTimeMillis()
                } catch (e: Throwable) {
                    TrueTimeClock.localTimeMillis()
                }
                c.setTimeInMillis(now)
                val day0 = c.get(Calendar.DAY_OF_WEEK)

                // Monday-based index: Monday = 0 … Sunday = 6
                val dayIndex = if (day0 == Calendar.SUNDAY) 6 else day0 - Calendar.MONDAY
                // E.g. Wednesday gives 4 - 2 = 2, so bit 2 of daysBits must be set.
                if (!AppUtils.isBitSet(dayIndex, daysBits)) {
                    return false
                }

                val timeFrom = model.timeFrom
                val timeTo = model.timeTo
                if (timeFrom != null && timeTo != null) {
                    val currentTime = TimeOfDay(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
                    val fromPacked = timeFrom.toPacked()
                    val toPacked = timeTo.toPacked()
                    val currentPacked = currentTime.toPacked()
                    // A start later than the end spans midnight, so either side of midnight matches.
                    val outside = if (fromPacked <= toPacked) {
                        fromPacked > currentPacked || currentPacked > toPacked
                    } else {
                        fromPacked > currentPacked && currentPacked > toPacked
                    }
                    // Equal packed values count as inside; when the start packs higher than the
                    // end, only a value both below the start and above the end is outside.
                    if (outside) {
                        return false
                    }
                }
            }
        }

        return true
    }
}
