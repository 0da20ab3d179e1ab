/*
 * Suspends ten seconds for mode 0 or five seconds otherwise, then hides the loading state on the
 * primary or secondary button.
 */
package app.ui.callbacks

import kotlinx.coroutines.delay
import ru.seltetia.android.pult.ui.activity.YTestActivity
import tgf.pult.design.view.PultButton

internal suspend fun YTestDelayCoroutine(
    activity: YTestActivity,
    mode: Int,
) = when (mode) {
    0 -> {
        delay(10000L)
        (activity.binding.primary as PultButton).hideLoading()
    }
    else -> {
        delay(5000L)
        (activity.binding.secondary as PultButton).hideLoading()
    }
}
