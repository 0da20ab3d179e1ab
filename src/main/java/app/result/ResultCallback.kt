package app.result

/** Told when a player's start, stop and reset have completed. */
interface ResultCallback {
    fun onStartCompleted()

    fun onStopCompleted()

    fun onResetCompleted()
}
