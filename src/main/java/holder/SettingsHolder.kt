package holder

import app.coroutine.PultSettings
import app.di.AppComponentHolder

/**
 * Gives code outside the component graph the app's [PultSettings]. Null until the application
 * has set up its component.
 */
object SettingsHolder {

    val pultSettings: PultSettings?
        get() = try {
            AppComponentHolder.appComponent.pultSettingsProvider.get() as PultSettings
        } catch (e: UninitializedPropertyAccessException) {
            null
        }

    val settings: PultSettings?
        get() = pultSettings
}
