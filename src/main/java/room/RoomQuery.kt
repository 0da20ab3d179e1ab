package room

import androidx.room.RoomSQLiteQuery

/** Pooled Room queries, taken with their argument count first. */
object RoomQuery {
    @JvmStatic
    fun acquire(argumentCount: Int, sql: String): RoomSQLiteQuery = RoomSQLiteQuery.acquire(sql, argumentCount)
}
