package scopes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * A scope tied to no screen or service, for work that must finish even when its starter goes
 * away. A failing coroutine does not cancel the others.
 */
object DetachedScope {
    @JvmField
    val instance: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
