package app.violations

/** The driver's violations are being loaded. */
object LoadingOrdersState : ViolationsState()
