package quanetro

/** The outcome of sending the taximeter data: the trip summary, or the error to show. */
abstract class BaseState
