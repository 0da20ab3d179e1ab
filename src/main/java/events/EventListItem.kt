package events

/** One row of the driver's event list: a dated event or the header above a day's events. */
interface EventListItem
