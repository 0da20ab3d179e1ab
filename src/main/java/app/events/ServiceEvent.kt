package app.events

/** An event the app's service and its screens receive from the event bus. */
abstract class ServiceEvent
