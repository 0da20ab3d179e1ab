package counters

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Keeps a counter loaded through [repository]; [lastUpdate] is the time of the last refresh. */
class CounterRefresher(val repository: CountRepository) {
    private val _count = MutableStateFlow(0)
    val count: StateFlow<Int> = _count

    @Volatile
    var lastUpdate: Long = 0L

    /** A null [value] (the server sent no count) leaves the counter unchanged. */
    fun setCount(value: Int?) {
        if (value != null) {
            _count.value = value
        }
    }
}
