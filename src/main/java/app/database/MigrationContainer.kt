/*
 * Holds one map whose keys and values depend on how it is used: Room migrations grouped by start
 * version into TreeMaps keyed by end version, ImageHolder values keyed by their first id, and
 * StartStopToken values keyed by WorkGenerationalId. The casts assume one use per instance;
 * removeAllForWorkSpec, for one, casts every key to WorkGenerationalId and throws
 * ClassCastException on any other key.
 */
package app.database

import androidx.room.migration.Migration
import android.util.Log
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.StartStopToken
import java.util.TreeMap

class MigrationContainer(kind: Int) {
    val entries: LinkedHashMap<Any, Any> = when (kind) {
        // kind 2 keeps the entries in access order
        2 -> LinkedHashMap(0, 0.75f, true)
        else -> LinkedHashMap()
    }

    /**
     * Keeps only the first holder stored for a given first id, and skips a holder whose ids list
     * is empty.
     */
    fun addMigration(migration: ImageHolder) {
        val ids = migration.ids
        if (ids.isNotEmpty()) {
            val start = ids[0]
            if (start !in entries) {
                entries[migration.ids[0]] = migration
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun addMigrations(vararg migrations: Migration) {
        for (migration in migrations) {
            val start = migration.startVersion
            val end = migration.endVersion
            // Example: adding 1→2 and then 1→3 leaves entries[1] = {2: first, 3: second}, sorted
            // by end version.
            val migrationMap = entries.getOrPut(start) { TreeMap<Int, Migration>() } as TreeMap<Int, Migration>

            // A second migration with the same start and end replaces the first, after a warning.
            if (end in migrationMap) {
                Log.w(
                    "ROOM",
                    StringBuilder("Overriding migration ")
                        .append(migrationMap[end])
                        .append(" with ")
                        .append(migration)
                        .toString()
                )
            }

            migrationMap[end] = migration
        }
    }

    fun remove(workSpecId: WorkGenerationalId): StartStopToken? {
        return entries.remove(workSpecId) as StartStopToken?
    }

    @Suppress("UNCHECKED_CAST")
    fun removeAllForWorkSpec(workSpecId: String): List<StartStopToken> {
        // Matches are gathered first, because removing from entries while iterating over it would
        // throw ConcurrentModificationException.
        val removed = LinkedHashMap<Any, Any>()
        for ((id, spec) in entries) {
            if ((id as WorkGenerationalId).workSpecId == workSpecId) {
                removed[id] = spec
            }
        }
        for (key in removed.keys) {
            entries.remove(key as WorkGenerationalId)
        }
        return removed.values.toList() as List<StartStopToken>
    }

    /**
     * The first call for an id creates and stores a StartStopToken. Later calls return that same
     * instance.
     */
    fun getOrCreate(workSpecId: WorkGenerationalId): StartStopToken {
        // In an access-ordered map (kind 2), this lookup also moves an existing entry to the end.
        val candidate = entries.getOrPut(workSpecId) { StartStopToken(workSpecId) }
        return candidate as StartStopToken
    }
}
