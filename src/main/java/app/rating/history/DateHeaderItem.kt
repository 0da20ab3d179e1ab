/*
 * A list entry that marks the start of one day's records.
 */
package app.rating.history

import java.util.Calendar

class DateHeaderItem(val date: Calendar) : ListItem()
