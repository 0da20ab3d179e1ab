package tasks

import androidx.datastore.core.DataMigration

/**
 * The transform that runs data migrations inside one data update. [kind] 1: every migration of
 * [tasks] that wants the current data migrates it, in order, and its clean-up is added to
 * [collected], to be run once the update is stored. [extra] is not read by kind 1.
 */
class TaskCollector(
    private val tasks: List<*>,
    private val collected: ArrayList<suspend () -> Unit>,
    private val extra: Any?,
    private val kind: Int
) {

    suspend fun transform(data: Any?): Any? {
        check(kind == 1) { "Unknown kind $kind" }
        var current = data
        for (task in tasks) {
            @Suppress("UNCHECKED_CAST")
            val migration = task as DataMigration<Any?>
            if (migration.shouldMigrate(current)) {
                collected.add { migration.cleanUp() }
                current = migration.migrate(current)
            }
        }
        return current
    }
}
