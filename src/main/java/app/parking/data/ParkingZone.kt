package app.parking.data

import app.geo2.Point2

class ParkingZone {
    /**
     * Neither constructor sets this, so every zone starts disabled.
     */
    var enabled: Boolean = false
    val area: ArrayList<Point2>
    val center: Point2?
    val name: String
    val schedule: ArrayList<ScheduleRule>

    constructor(name: String, area: ArrayList<Point2>, areaHash: String, center: Point2?, schedule: ArrayList<ScheduleRule>) {
        this.name = name
        this.area = area
        this.center = center
        this.schedule = schedule
    }

    /**
     * Builds new Point2 and ScheduleRule objects; enabled and each rule's active flag start false
     * rather than being copied from obj.
     */
    constructor(obj: ParkingZone) {
        this.name = obj.name
        this.area = ArrayList(obj.area.map { Point2(it.xCoord, it.yCoord) })
        this.center = obj.center?.let { Point2(it.xCoord, it.yCoord) }
        this.schedule = ArrayList()
        this.schedule.addAll(obj.schedule.map {
            ScheduleRule(it.startTime, it.endTime, it.maxStay, ArrayList(it.daysOfWeek), ArrayList(it.forClasses), it.rate, it.paid, it.free)
        })
    }
}
