package rating

/** The rating details could not be loaded; the screen shows the connection error for it. */
object Loading : ViewState()
