package app.rating.history

/** The requirements screen after a failed load; the connection error shows. */
object NoRequirementsState : Client()
