package app.model.result

/** The pre-order screen's name for a pre-orders load that failed ([LoadResult]). */
typealias StopOkResult = LoadResult
