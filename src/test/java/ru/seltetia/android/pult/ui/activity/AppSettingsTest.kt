package ru.seltetia.android.pult.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.SettingsStore
import app.sound.ActionPayload
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import events.ClientEvent
import events.EventBus
import events.SoundPlayEvent
import events.VibrationEvent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

/** The app settings list: a tap on a toggle row stores the flipped setting and redraws the row's switch. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // tall enough to show every row
class AppSettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var list: RecyclerView

    @Before
    fun openSettings() {
        SettingsStore.cache.clear()
        // Opened as the profile's menu opens it: a plain intent.
        Robolectric.buildActivity(AppSettingsActivity::class.java, Intent(app, AppSettingsActivity::class.java)).setup().get()
            .also { list = it.findViewById(R.id.settings_list) }
        layOut()
    }

    private fun layOut() = shadowOf(Looper.getMainLooper()).idle()

    private fun row(title: Int): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<FontableTextView?>(R.id.title)?.text?.toString() == app.getString(title) }

    private fun tap(title: Int) { row(title).performClick(); layOut() }

    /** The value in the settings table, past the in-memory cache. */
    private fun stored(key: String): String? { SettingsStore.cache.remove(key); return SettingsStore.getSetting(key) }

    @Test
    fun tapOnFloatingShortcutRowStoresFlippedValue() {
        // The list opens with its first group's header.
        assertEquals(app.getString(R.string.app_settings_group_general), (list.getChildAt(0) as TextView).text.toString())
        assertTrue(row(R.string.app_settings_floating_shortcut).findViewById<CheckBox>(R.id.check).isChecked)
        tap(R.string.app_settings_floating_shortcut)
        assertEquals("0", stored("SETTINGS_APP_FLOATING_SHORTCUT_ENABLED"))
        assertFalse(row(R.string.app_settings_floating_shortcut).findViewById<CheckBox>(R.id.check).isChecked)
    }

    /** The lost-GPS sound row switches that sound off: the GPS alert then only vibrates, and on again it plays. */
    @Test
    fun lostGpsSoundRowMutesTheGpsAlert() {
        val heard = java.util.concurrent.LinkedBlockingQueue<ClientEvent>()
        val listening = CoroutineScope(Dispatchers.Unconfined).launch { EventBus.events().collect { if (it is SoundPlayEvent || it is VibrationEvent) heard.add(it) } }
        try {
            tap(R.string.app_settings_lost_gps_sound)
            assertFalse(row(R.string.app_settings_lost_gps_sound).findViewById<CheckBox>(R.id.check).isChecked)
            SoundPlayer.play(AnalyticsEvent.LOST_GPS, ActionPayload.SHORT)
            assertTrue(heard.poll(5, TimeUnit.SECONDS) is VibrationEvent)
            tap(R.string.app_settings_lost_gps_sound)
            SoundPlayer.play(AnalyticsEvent.LOST_GPS, ActionPayload.SHORT)
            assertTrue(heard.poll(5, TimeUnit.SECONDS) is SoundPlayEvent)
        } finally {
            listening.cancel()
        }
    }

    /** The change-system-volume row toggles the very setting it shows (and that the alert player reads). */
    @Test
    fun tapOnSystemVolumeRowTurnsTheShownSettingOn() {
        assertFalse(row(R.string.app_settings_change_system_volume).findViewById<CheckBox>(R.id.check).isChecked)
        tap(R.string.app_settings_change_system_volume)
        assertEquals("1", stored("settings_change_system_volume"))
        assertTrue(row(R.string.app_settings_change_system_volume).findViewById<CheckBox>(R.id.check).isChecked)
    }
}
