package futures

/** A callback for the result of a listenable future: onSuccess with the value or onFailure with the error. */
typealias ResultCallback<T> = com.google.common.util.concurrent.FutureCallback<T>
