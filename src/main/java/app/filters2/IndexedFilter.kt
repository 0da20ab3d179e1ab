package app.filters2

import app.parking.data.ParkingZone as MinimalkaZone

/**
 * A removal test for list filtering; [kind] picks the test. Kind 22 matches minimalka zones left
 * with no schedule entries, which are never active.
 */
class IndexedFilter(private val kind: Int) : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean = when (kind) {
        22 -> (item as MinimalkaZone).schedule.isEmpty()
        else -> throw IllegalArgumentException("Unknown filter kind $kind")
    }
}
