package app.model.result

/** The pool loader has finished refreshing the driver's shift. */
class ShiftRefreshFinished
