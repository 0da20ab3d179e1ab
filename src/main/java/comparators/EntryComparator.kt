package comparators

import app.settings3.CityDepartmentPhone

/**
 * Orders list entries for the pickers; [kind] picks the ordering. Kind 9 sorts department phones
 * by city name, alphabetically and ignoring case.
 */
class EntryComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        9 -> String.CASE_INSENSITIVE_ORDER.compare((a as CityDepartmentPhone).cityName, (b as CityDepartmentPhone).cityName)
        else -> throw IllegalArgumentException("Unknown ordering $kind")
    }
}
