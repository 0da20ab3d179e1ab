package z7

/** RxJava's error for a producer that emitted more items than its consumer requested. */
typealias c_2 = io.reactivex.exceptions.MissingBackpressureException
