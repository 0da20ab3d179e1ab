package app.coroutines3

import app.data.result.StatusResult

/**
 * A request's status result whose data, when there is any, is a [T]. Both names stand for
 * [StatusResult], which the order requests in [OrderActionContinuation] return.
 */
@Suppress("unused")
typealias ResultSource<T> = StatusResult

@Suppress("unused")
typealias StatusResultWith<T> = StatusResult
