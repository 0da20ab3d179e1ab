package shifts

/** A shift load that succeeded: [data] holds what the server answered for the driver's shifts. */
class ShiftLoaded(@JvmField val data: List<*>)
