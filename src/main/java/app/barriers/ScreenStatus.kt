package app.barriers

/** The footer shows its progress while the nearest barrier is being looked up. */
object ScreenStatus : DensityUtil()
