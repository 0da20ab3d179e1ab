package app.model.result

/** A pre-orders load that failed; the loader keeps what it held and the list on screen stays. */
class LoadResult : StopState()
