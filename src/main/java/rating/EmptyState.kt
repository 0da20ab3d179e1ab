package rating

/** The rating details loaded with nothing to show. */
object EmptyState : ViewState()
