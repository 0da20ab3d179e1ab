/*
 * One time rule of a parking schedule, covering hours, maximum stay, days, classes, rate and
 * payment flags.
 */
package app.parking.data

class ScheduleRule(val startTime: Int,
                    val endTime: Int,
                    val maxStay: Int,
                    val daysOfWeek: ArrayList<Int>,
                    val forClasses: ArrayList<Int>,
                    val rate: Int,
                    val paid: Boolean,
                    val free: Boolean) {
    /**
     * This is not a constructor parameter, so each new rule, copies included, starts inactive.
     */
    var active = false
}
