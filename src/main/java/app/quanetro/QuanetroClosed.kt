package app.quanetro

/** The taximeter calculation was closed, so its screens close too. */
class QuanetroClosed : QuanetroEvent()
