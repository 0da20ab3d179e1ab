package app.violations

/** What the violations screen shows: nothing, or the list of violations. */
abstract class ViolationsState
