package app.model.result

/** The pre-orders load went through and the list on screen stays as it is. */
object StopOkResult : StopState()
