package app.reactive

/**
 * A source of one result: [subscribe] hands the observer to [subscribeActual], where each kind
 * gives it its disposal and then a value or an error.
 */
abstract class ReactiveSingle<T> {
    fun subscribe(observer: ResultObserver<in T>) {
        subscribeActual(observer)
    }

    protected abstract fun subscribeActual(observer: ResultObserver<in T>)
}
