/*
 * Starts the map SDK with the application context and passes log options whose sink is a
 * DelegatingCallbacks, so that SDK log messages reach logListener.
 */
package app.map3

import android.content.Context
import app.mapview.MapInitializer
import ru.alneria.sdk.DGis
import ru.alneria.sdk.platform.HttpOptions
import ru.alneria.sdk.platform.LogLevel
import ru.alneria.sdk.platform.LogOptions

class DgisInitializer(val logListener: (DgisLogMessage) -> Unit) : MapInitializer {
    override fun initialize(context: Context) {
        DGis.initialize(
            context.applicationContext,
            HttpOptions(null, true),
            LogOptions(LogLevel.WARNING, LogLevel.OFF, DelegatingCallbacks(this))
        )
    }
}
