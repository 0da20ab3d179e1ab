package app.model.result

/** The pool loader has started refreshing the driver's shift. */
class ShiftRefreshStarted
