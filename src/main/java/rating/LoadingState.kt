package rating

/** The rating details are being loaded. */
object LoadingState : ViewState()
