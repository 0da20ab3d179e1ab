package app.ui.callbacks

import app.settings.SettingsStore
import ru.seltetia.android.pult.ui.activity.OfertaActivity

/**
 * Actions of the offer screen: [kind] 0 loads the offer, any other closes the screen
 * and logs out unless it was opened from the entry flow.
 */
class OfertaCallback(val activity: OfertaActivity, val kind: Int) : Function0<Unit> {

    override fun invoke() {
        val activity = activity
        when (kind) {
            0 -> activity.loadOffer()
            else -> {
                // The acceptance flag is cleared on this path whether or not a logout follows.
                SettingsStore.put("TEMP_OFERTA_NEED_ACCEPT", false)
                activity.finish()
                // When the screen was opened from the entry flow, closing only returns. Otherwise
                // closing also logs the user out.
                if (!activity.fromEnter) {
                    val navigator = activity.featureStore
                    navigator.logout(activity)
                }
            }
        }
    }
}
