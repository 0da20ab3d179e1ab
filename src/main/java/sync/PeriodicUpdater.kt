package sync

/** Runs the screen's periodic update; [update] hands the reason code to [sync]. */
class PeriodicUpdater(private val sync: suspend (reason: Int) -> Unit) {

    suspend fun update(reason: Int) {
        sync(reason)
    }
}
