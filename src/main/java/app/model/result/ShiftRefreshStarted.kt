package app.model.result

/** The pool loader has started refreshing the driver's shift: the pre-orders are loaded again. */
class ShiftRefreshStarted : ResultRefresh()
