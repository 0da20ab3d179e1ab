package store

import tasks.TaskCollector

/** Updates stored data in one transaction: hands the current data to [TaskCollector.transform] and stores what it returns. */
interface MigrationScope {
    suspend fun update(collector: TaskCollector)
}
