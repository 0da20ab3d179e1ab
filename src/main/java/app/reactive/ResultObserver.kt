package app.reactive

import io.reactivex.disposables.Disposable

/** Receives the one result of a single source: first its disposal, then a value or an error. */
interface ResultObserver<T> {
    fun onSubscribe(disposal: Disposable)

    fun onSuccess(value: T)

    fun onError(e: Throwable)
}
