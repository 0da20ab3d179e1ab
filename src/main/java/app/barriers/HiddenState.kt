package app.barriers

/** The barriers footer is not shown at all. */
object HiddenState : DensityUtil()
