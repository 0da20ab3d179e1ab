package app.loading

/** The last load failed. */
object FailedLoadState : LoadState()
