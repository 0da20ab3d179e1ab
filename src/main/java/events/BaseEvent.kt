/*
 * Event base holding the publisher's tag, which the bus filters compare against.
 */
package events

abstract class BaseEvent(val publisherTag: String)
