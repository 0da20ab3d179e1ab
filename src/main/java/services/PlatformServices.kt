package services

import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.SettingsClient

/** Creates the Play services location clients for a context. */
interface PlatformServices {

    fun createLocator(context: Context): FusedLocationProviderClient

    fun createSettingsChecker(context: Context): SettingsClient
}
