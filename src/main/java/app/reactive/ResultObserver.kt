package app.reactive

import io.reactivex.disposables.Disposable as Disposal

/** Receives the one result of a single source: first its disposal, then a value or an error. */
interface ResultObserver<T> {
    fun onSubscribe(disposal: Disposal)

    fun onSuccess(value: T)

    fun onError(e: Throwable)
}
