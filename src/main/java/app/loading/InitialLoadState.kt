package app.loading

/** Nothing has been loaded yet. */
object InitialLoadState : LoadState()
