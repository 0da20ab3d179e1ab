package tasks

/** A load that runs off the main thread and hands back its result as is. */
interface BackgroundTask {
    suspend fun run(): Any?
}
