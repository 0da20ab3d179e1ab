package events

/** The header above one day's events, such as "Today, 12 March" or "12 March". */
data class DateHeaderItem(val label: String) : EventListItem
