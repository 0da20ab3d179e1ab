package app.model.result

/** The pool loader has finished refreshing the driver's shift: the pre-orders are loaded again. */
class ShiftRefreshFinished : ResultRefresh()
