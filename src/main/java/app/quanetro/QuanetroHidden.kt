package app.quanetro

/** The taximeter window was hidden; the calculation goes on. */
class QuanetroHidden : QuanetroEvent()
