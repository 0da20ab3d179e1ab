package app.map2

import app.map6.MapsStartup

/** The Google map engine. Its SDK startup is built on first use and kept. */
object LegacyMapProvider {
    val startup: Lazy<MapsStartup> = lazy { MapsStartup() }

    fun create(): LegacyMapProvider = this
}
