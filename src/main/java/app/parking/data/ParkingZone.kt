/*
 * Holds a named parking zone with its boundary points, an optional center and its schedule rules,
 * and offers a copy constructor that duplicates them deeply.
 */
package app.parking.data

import app.geo2.LatLngPoint

class ParkingZone {
    /**
     * Neither constructor sets this, so every new zone starts disabled, copies included.
     */
    var enabled: Boolean = false
    val area: ArrayList<LatLngPoint>
    val center: LatLngPoint?
    val name: String
    val schedule: ArrayList<ScheduleRule>

    constructor(name: String, area: ArrayList<LatLngPoint>, areaHash: String, center: LatLngPoint?, schedule: ArrayList<ScheduleRule>) {
        this.name = name
        this.area = area
        this.center = center
        this.schedule = schedule
    }

    /**
     * Builds new LatLngPoint and ScheduleRule objects; enabled and each rule's active flag start false
     * rather than being copied from obj.
     */
    constructor(obj: ParkingZone) {
        this.name = obj.name
        // Builds fresh points in a fresh list, so changing the copy's boundary leaves the source
        // zone untouched.
        this.area = ArrayList(obj.area.map { LatLngPoint(it.xCoord, it.yCoord) })
        this.center = obj.center?.let { LatLngPoint(it.xCoord, it.yCoord) }
        this.schedule = ArrayList()
        this.schedule.addAll(obj.schedule.map {
            // The day and class lists go into new lists, so the copy does not share them with the
            // source rule.
            ScheduleRule(it.startTime, it.endTime, it.maxStay, ArrayList(it.daysOfWeek), ArrayList(it.forClasses), it.rate, it.paid, it.free)
        })
    }
}
