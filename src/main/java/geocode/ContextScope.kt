/*
 * Holds a context, an IO coroutine scope whose child jobs fail independently, and a Geocoder built
 * on first use.
 */
package geocode

import android.content.Context
import android.location.Geocoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ContextScope(val context: Context) {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val baseHandler by lazy {
        Geocoder(context)
    }
}
