package events

/** An event that carries nothing but its publisher's tag; listeners filter on the tag. */
class TagEvent(publisherTag: String) : ClientEvent(publisherTag)
