/*
 * Client event of the Shown kind, passing its elapsed time and publisher tag up.
 */
package events

class ElapsedEvent(val elapsedTime: Long, publisherTag: String) : ClientEvent.Shown(elapsedTime, publisherTag)
