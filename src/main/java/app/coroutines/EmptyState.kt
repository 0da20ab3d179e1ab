package app.coroutines

import app.rawinfo.RawInfoHolder
import app.update.AppUpdater
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import util.DensityUtil

/**
 * Asks the store for the app's update info through [updater]'s update manager and keeps it as
 * the updater's cached availability. [kind] tells the callers' uses apart; the app uses 3.
 */
class EmptyState(
    private val updater: AppUpdater,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> RawInfoHolder? {

    override suspend fun invoke(scope: CoroutineScope): RawInfoHolder? {
        val info = DensityUtil.awaitTask(updater.appUpdateManager.appUpdateInfo)
        val holder = RawInfoHolder(info.updateAvailability(), 0, info)
        updater.cachedAvailability = holder
        return holder
    }
}
