package app.results

/** Told when a task fails, with the exception it failed with. */
interface ErrorCallback {
    fun onError(error: Exception)
}
