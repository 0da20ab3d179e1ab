package quanetro

/**
 * A state update of the taximeter screen, published on the helper's state flow: the booking to
 * show, the trip profile, or the signal to clear it.
 */
abstract class DependencyContainer
