package rating

/** The rating details before the first load has started. */
object InitialState : ViewState()
