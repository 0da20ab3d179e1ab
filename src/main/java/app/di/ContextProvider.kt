/*
 * Hands out one of four objects through get(), chosen by providerId. Ids 0 and 1, and any id other
 * than 0, 1 or 2, build a new object from what source yields, while id 2 returns source itself.
 */
package app.di

import android.content.Context
import app.ui.binding.PreferencesStore as DataProvider
import app.chat.api.ChatSyncClient as FilesMapper
import app.permissions.PermissionHelper as LaunchController
import app.settings4.RegistrationSettings as DataPrefs
import app.settings4.BatteryOptimizationSettings as LaunchPrefs
import media2.MediaCache as FilesStorage
import javax.inject.Provider

class ContextProvider(
  val source: Any,
  val providerId: Int,
) : Provider<Any?> {
  override fun get(): Any =
    when (providerId) {
      0 -> {
        val prefs = (source as PrefsProvider).get() as LaunchPrefs
        LaunchController(prefs)
      }

      1 -> {
        val filesStorage = (source as Provider<Any?>).get() as FilesStorage
        FilesMapper(filesStorage)
      }

      // No object is built here; every call returns the same source, which must be a Context.
      2 -> source as Context

      else -> {
        val dataPrefs = (source as PrefsProvider).get() as DataPrefs
        DataProvider(dataPrefs)
      }
    }
}
