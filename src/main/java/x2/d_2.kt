package x2

/**
 * One row of SQLite's foreign_key_list pragma: the column pair of foreign key [id] at position
 * [sequence]. Rows order by key id, then by position within the key.
 */
class d_2(
    val from: String,
    val id: Int,
    val sequence: Int,
    val to: String,
) : Comparable<d_2> {

    override fun compareTo(other: d_2): Int {
        val byId = id - other.id
        return if (byId == 0) sequence - other.sequence else byId
    }
}
