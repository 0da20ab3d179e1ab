package quanetro

/**
 * A change of the taximeter that its screens follow, published on the helper's state flow: the
 * tariff, the figures of a tick, the start ([ClearEvent]) and the end ([ProfileView]) of the
 * calculation.
 */
abstract class DependencyContainer
