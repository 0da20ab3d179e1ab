package app.rating.history

/** The rating history before its first load has started. */
object HashStateHolder : Client()
