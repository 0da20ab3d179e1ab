package app.rating.history

/** The requirements screen while its list is being loaded; the loading view shows. */
object LoadingRequirementsState : Client()
