package app.barriers

/** The footer shows the connection error instead of a barrier. */
object ConnectionErrorState : DensityUtil()
