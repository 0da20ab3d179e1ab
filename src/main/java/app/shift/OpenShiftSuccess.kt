package app.shift

/** The shift was opened, or the screen that opens it was shown. */
class OpenShiftSuccess : ServiceState()
