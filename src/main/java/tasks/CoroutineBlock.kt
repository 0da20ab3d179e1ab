package tasks

import app.coroutine.PultSettings
import app.di3.DeviceUtils
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.android.pult.ui.activity.create_order.OrderSelectRequirementsActivity

/**
 * The requirements screen of a new order opened before the settings were loaded (kind 26): the
 * settings are loaded, then the options that are visible and not switched on yet fill the list,
 * as when the screen opens with settings at hand. The continuation slot of the compiler's form is
 * always null and not kept.
 */
class CoroutineBlock(
    private val target: Any,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val activity = target as OrderSelectRequirementsActivity
        PultSettings.instance?.loadSettings()
        val options = DeviceUtils.instance?.settingsOrDefault?.options
        if (!options.isNullOrEmpty()) {
            activity.adapter?.updateItems(
                options.filterTo(ArrayList()) { it.visible && !it.enabled },
                activity.selectedOptionIds,
                activity.onlyCanDeleteOptions
            )
            activity.adapter?.notifyDataSetChanged()
        }
    }
}
