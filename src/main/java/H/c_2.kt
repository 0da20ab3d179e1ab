package H

/** Told of the outcome of a future: the callbacks of a listenable future. */
typealias c_2<T> = com.google.common.util.concurrent.FutureCallback<T>
