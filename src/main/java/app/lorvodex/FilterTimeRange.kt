/*
 * Holds a from/to calendar range plus a flag asking for a reload.
 */
package app.lorvodex

import java.util.Calendar

internal data class FilterTimeRange(
    val from: Calendar,
    val to: Calendar,
    val reload: Boolean
)
