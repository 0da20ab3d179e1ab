package dbutil

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.util.query as runQuery
import androidx.sqlite.db.SupportSQLiteQuery

/** Runs a query on a Room database; the cursor is read in place, not copied. */
object QueryRunner {
    @JvmStatic
    fun query(database: RoomDatabase, query: SupportSQLiteQuery): Cursor = runQuery(database, query, false, null)
}
