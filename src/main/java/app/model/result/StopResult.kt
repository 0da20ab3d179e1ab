package app.model.result

/** A pre-orders load result under the name some callers use, typed by what it carries; it is [StopState]. */
typealias StopResult<T> = StopState
