package comparators

import app.settings3.CityDepartmentPhone
import eventmodels.DriverEvent

/**
 * Orders list entries for the pickers; [kind] picks the ordering. Kind 9 sorts department phones
 * by city name, alphabetically and ignoring case. Kind 10 sorts the driver's events newest first,
 * undated ones last.
 */
class EntryComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        9 -> String.CASE_INSENSITIVE_ORDER.compare((a as CityDepartmentPhone).cityName, (b as CityDepartmentPhone).cityName)
        10 -> compareValues((b as DriverEvent).date?.timeInMillis, (a as DriverEvent).date?.timeInMillis)
        else -> throw IllegalArgumentException("Unknown ordering $kind")
    }
}
