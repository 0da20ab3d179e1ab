package app.coroutine

import kotlinx.coroutines.CoroutineScope

/**
 * The first load of the settings, started by [PultSettings.ensureLoaded] with kind 0: the cached
 * settings are applied when there are any, and otherwise the settings are loaded from the server.
 */
class SettingsInitJob(
    private val kind: Int,
    private val owner: PultSettings,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (!owner.loadFromCache()) {
            owner.loadSettings(0L)
        }
    }
}
