package stats

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether usage statistics are collected and sent; off until the settings turn it on. */
object StatsConfig {

    @JvmField
    val mode: MutableStateFlow<StatsMode> = MutableStateFlow(StatsMode.DISABLED)
}
