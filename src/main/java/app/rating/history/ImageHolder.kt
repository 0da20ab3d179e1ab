package app.rating.history

/** The rating history screen before its first load has started. */
object ImageHolder : ChatAdapter()
