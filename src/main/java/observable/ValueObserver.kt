package observable

/** Hears of each new value of a [ValueObservable], or of the error that ended it. */
interface ValueObserver<T> {
    fun onNewData(value: T)

    fun onError(t: Throwable)
}
