package app.workers

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The crash reporter's background workers. Disk writes go to diskWorker, which runs them one at a
 * time in the order they were submitted.
 */
class Workers(val diskWorker: ExecutorService = Executors.newSingleThreadExecutor())
