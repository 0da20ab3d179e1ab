package app.settings

import app.text.CallbackRegistry

/**
 * The screens that follow the app settings while they are shown register here, and unregister
 * when they are hidden. One shared registry: callers use [instance].
 */
class SettingsRegistry : CallbackRegistry() {

    fun register(listener: Any) {
        addCallback(listener)
    }

    fun unregister(listener: Any) {
        removeCallback(listener)
    }

    companion object {
        @JvmField
        val instance = SettingsRegistry()
    }
}
