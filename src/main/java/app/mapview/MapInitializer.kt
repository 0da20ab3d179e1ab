package app.mapview

import android.content.Context

/** Starts a map engine's SDK; called once before the first map view of that engine is built. */
interface MapInitializer {
    fun initialize(context: Context)
}
