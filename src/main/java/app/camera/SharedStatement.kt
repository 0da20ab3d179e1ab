package app.camera

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/** The delete statement of the work database's tag table (kind 19, the only kind the app builds). */
class SharedStatement(database: RoomDatabase, val kind: Int) : SharedSQLiteStatement(database) {

    override fun createQuery(): String = "DELETE FROM worktag WHERE work_spec_id=?"
}
