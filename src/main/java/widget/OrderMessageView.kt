package widget

import app.settings.AppSettings

/**
 * How an order's incoming messages are previewed: the preview type the driver chose in the
 * settings (1021 until one is chosen).
 */
class OrderMessageView {

    companion object {
        @JvmStatic
        val mode: Int
            get() = AppSettings.getInt("SETTINGS_PREVIEW_MESSAGES_TYPE", 1021)
    }
}
