package app.rating.history

/** The rating history after a failed load; the connection error shows. */
object DependencyContainer : ChatAdapter()
