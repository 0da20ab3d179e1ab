package app.violations

/** The driver's violations could not be loaded: the server was not reached. */
object ConnectionErrorState : ViolationsState()
