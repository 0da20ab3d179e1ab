package click

import android.content.Context
import android.net.ConnectivityManager

/** System services the network state checks need. */
object ClickHelper {

    /** The connectivity service of [context]'s application. */
    @JvmStatic
    fun getConnectivityManager(context: Context): ConnectivityManager? =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
}
