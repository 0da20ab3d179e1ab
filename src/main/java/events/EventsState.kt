package events

/** The driver's event list is being loaded. */
object EventsLoading

/** The loaded events, newest first, with a header before each day. */
data class EventsLoaded(val items: List<EventListItem>)

/** The server has no events for the driver. */
object EventsEmpty

/** The events could not be loaded. */
object EventsError
