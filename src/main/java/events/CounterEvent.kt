package events

/**
 * The caller supplies the tag; elapsedTime is passed through unchanged.
 */
class CounterEvent(val elapsedTime: Long, publisherTag: String) : ClientEvent(publisherTag) {
    /** The passed value under the name its readers use: the badge count, or the edited order's id. */
    val count: Long
        get() = elapsedTime
}
