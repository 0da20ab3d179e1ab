package state

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** How many server messages the driver has not read yet; badges collect [count]. */
class UnreadMessagesCounter {

    private val value = MutableStateFlow(0L)

    val count: StateFlow<Long> = value.asStateFlow()

    fun setCount(count: Long) {
        value.value = count
    }

    /** The same, for the counts that server answers carry as Int. */
    fun setCount(count: Int) = setCount(count.toLong())

    companion object {
        @JvmField
        val instance = UnreadMessagesCounter()
    }
}
