package app.model

import android.content.Context
import app.translate.TranslateComponents
import app.translate.TranslateSettings

/** The translation service as the component container assembles it from its parts. */
class TranslateServiceImpl(
    val preferences: BookOrderView,
    val context: Context,
    val components: TranslateComponents,
    val settings: TranslateSettings,
    val options: SettingsModule,
    val componentSettings: ComponentSettings
)
