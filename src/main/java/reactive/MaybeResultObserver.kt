package reactive

/** Observer of a source that ends with a value, an error, or nothing at all (onCompleted). */
interface MaybeResultObserver<T> : SingleResultObserver<T> {
    fun onCompleted()
}
