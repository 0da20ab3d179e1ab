package z7

/** RxJava's error for several errors raised together. */
typealias b_2 = io.reactivex.exceptions.CompositeException
