package stats

/**
 * One recorded state for the usage statistics: its [id], how many times it was entered
 * ([count]), when it was entered ([time], ms) and its [label].
 */
class StateRecord(
    @JvmField val id: Int,
    @JvmField val count: Int,
    @JvmField val time: Long,
    @JvmField val label: String,
)
