package futures

/** Told how an asynchronous operation ended: with its result, or with the error it failed with. */
interface CompletionListener<T> {
    fun onSuccess(result: T)

    fun onFailure(error: Throwable?)
}
