package taxisettings

import app.events.SettingsLoadLambda
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiPresenter
import kotlin.coroutines.Continuation

/**
 * The coroutine the taxi settings presenter launches: kind 0 loads the auto-pickup settings, any
 * other kind saves them (both through [SettingsLoadLambda]). The continuation argument is the
 * launcher's calling convention and is not used.
 */
class LoadOptionsJob(
    private val presenter: APSettTaxiPresenter,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SettingsLoadLambda(presenter, kind)()
    }
}
