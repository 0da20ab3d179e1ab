package app.driver.settings

/** A state a driver's queue or experience flow passes through; the states are StateMarker's. */
abstract class QueueStatus
