package app.coroutine

import kotlinx.coroutines.CoroutineScope

/**
 * kind 0 publishes and every other value reloads, so an unknown kind never throws.
 */
class SettingsTickerJob(
    private val kind: Int,
    private val owner: PultSettings,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            // Publishes the time at which new settings were applied.
            0 -> {
                owner.events.emit(System.currentTimeMillis())
            }

            // Reloads the settings in the background.
            else -> {
                owner.loadSettings(0L)
            }
        }
    }
}
