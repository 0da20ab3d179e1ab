package app.barriers

/** The footer shows no barrier. */
object EmptyState : DensityUtil()
