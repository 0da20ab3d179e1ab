package app.rating.history

/** The requirements screen after a successful load that returned no rows. */
object EmptyRequirementsState : Client()
