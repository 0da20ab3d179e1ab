/*
 * Starts the Maps SDK with the application context, not the caller's own context.
 */
package app.map6

import android.content.Context
import com.google.android.gms.maps.MapsInitializer
import app.mapview.MapInitializer

class MapsStartup : MapInitializer {
    override fun initialize(context: Context) {
        MapsInitializer.initialize(context.applicationContext)
    }
}
