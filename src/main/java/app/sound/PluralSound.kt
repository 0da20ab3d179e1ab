package app.sound

import android.content.Context
import app.dispatch.AndroidCompatUtils

/**
 * Plural slot of an [AnalyticsEvent] sound.
 * Actual audio is chosen in [PriteNiaSounds.pickPluralForm] from the three [CachedSound] forms.
 */
class PluralSound(
    val oneForm: CachedSound,
    val fewForm: CachedSound,
    val manyForm: CachedSound,
) : Sound(looping = false) {

    /** Не грузится сам по себе: файл для локали выбирает [PriteNiaSounds.pickPluralForm]. */
    override fun load(context: Context): AndroidCompatUtils? = null
}
