package app.di

import app.chat.api.ChatSyncClient
import app.permissions.PermissionHelper
import app.settings4.BatteryOptimizationSettings
import app.settings4.RegistrationSettings
import app.ui.binding.PreferencesStore
import media2.MediaCache
import javax.inject.Provider

/**
 * Kind 2 hands out the instance it was given (the component passes the Context or the PultApp).
 * Every other kind reads source as a provider and builds a new object from its value on each call.
 */
class ImageHolder(
    private val source: Any,
    private val kind: Int,
) : Provider<Any> {

    override fun get(): Any = when (kind) {
        0 -> PermissionHelper(
            (source as Provider<*>).get() as BatteryOptimizationSettings
        )
        1 -> ChatSyncClient(
            (source as Provider<*>).get() as MediaCache
        )
        2 -> source
        else -> PreferencesStore(
            (source as Provider<*>).get() as RegistrationSettings
        )
    }
}
