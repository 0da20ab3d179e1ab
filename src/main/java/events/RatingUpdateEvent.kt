package events

/** The driver's rating changed, so screens showing it read it again. */
class RatingUpdateEvent(publisherTag: String) : BaseEvent(publisherTag)
