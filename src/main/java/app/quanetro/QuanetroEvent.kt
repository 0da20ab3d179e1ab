package app.quanetro

/** A change of the taximeter that its screens follow. */
abstract class QuanetroEvent
