package schedule

import java.util.Calendar

/** One dated entry of a schedule: its name, when it is, its place in the list, and whether it takes the whole day. */
open class FormField(
    val name: String,
    val calendar: Calendar,
    val index: Int,
    val isAllDay: Boolean
)
