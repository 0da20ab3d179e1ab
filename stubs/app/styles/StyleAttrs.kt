// Stand-in for the attribute arrays of Material's date picker that the calendar style reads
// (Material keeps its CalendarStyle package-private): the MaterialCalendar styleable of the
// served material library's R.
package app.styles

object StyleAttrs {
    /** The MaterialCalendar theme attributes: day, year, selected and today styles, range fill. */
    @JvmField
    val calendarAttrs: IntArray = com.google.android.material.R.styleable.MaterialCalendar
}
