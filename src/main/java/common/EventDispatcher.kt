package common

/** Holds the player listener that a renderer's events are passed on to. */
class EventDispatcher(val listener: Any?)
