package app.violations

/** The driver has no violations to list. */
object EmptyState : ViolationsState()
