/*
 * Client event of the Closed kind, passing its elapsed time and publisher tag up.
 */
package events

class DelayedEvent(val elapsedTime: Long, publisherTag: String) :
    ClientEvent.Closed(elapsedTime, publisherTag)
