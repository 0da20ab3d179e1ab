package app.sound

import app.utils.AppUtils
import events.EventBus
import events.SoundPlayEvent
import events.VibrationEvent
import java.util.Collections
import java.util.HashMap

/** Публикация звука / вибрации в шину и дедупликация по интервалу. */
object SoundPlayer {

    val playHistory: MutableMap<AnalyticsEvent, Long> =
        Collections.synchronizedMap(HashMap<AnalyticsEvent, Long>())

    fun playVibro(vibro: ActionPayload) {
        EventBus.post(VibrationEvent(vibro))
    }

    fun play(sound: AnalyticsEvent, vibro: ActionPayload? = null) {
        AppUtils.log("SoundUtils", "play ${sound.name}")

        // A sound the driver switched off in the settings only vibrates.
        if (sound.isVibrationOnly() || sound.isMuted()) {
            vibro?.let { playVibro(it) }
            return
        }

        val event = SoundPlayEvent(listOf(sound.sound), vibro, sound.sound.looping)
        val pause = sound.sound.interval
        if (pause > 0) {
            val last = synchronized(playHistory) { playHistory[sound] ?: -1L }
            if (System.currentTimeMillis() - last >= pause) {
                EventBus.post(event)
            }
        } else {
            EventBus.post(event)
        }
        synchronized(playHistory) { playHistory[sound] = System.currentTimeMillis() }
    }
}
