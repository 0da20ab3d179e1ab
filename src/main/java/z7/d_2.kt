package z7

/** RxJava's error for an error that reached a subscriber with no error handler. */
typealias d_2 = io.reactivex.exceptions.OnErrorNotImplementedException
