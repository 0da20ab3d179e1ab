package events

/**
 * The caller supplies the tag; elapsedTime is passed through unchanged.
 */
class CounterEvent(val elapsedTime: Long, publisherTag: String) : ClientEvent(publisherTag)
