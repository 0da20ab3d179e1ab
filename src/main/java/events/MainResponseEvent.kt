/*
 * Order event holding a timestamp and always tagged MainResponseWatcher, so filtering by that tag
 * drops it.
 */
package events

class MainResponseEvent(val timestamp: Long) : OrderEvent("MainResponseWatcher")
