package app.location4

/** What the tracker knows of the driver's position: [hasFix] while it holds a real fix. */
data class TrackerState(val hasFix: Boolean)
