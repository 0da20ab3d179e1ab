package concurrent

/** Completes the future handed out by CallbackToFutureAdapter, with a value or an error. */
typealias FutureCompleter = androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
