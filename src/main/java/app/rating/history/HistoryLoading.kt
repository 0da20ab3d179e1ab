package app.rating.history

/** The rating history while its request runs; the progress frame shows. */
object HistoryLoading : ChatAdapter()
