package app.shift

/** The outcome of opening the shift. */
abstract class ServiceState
