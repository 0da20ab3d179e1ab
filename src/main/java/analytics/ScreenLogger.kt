package analytics

import android.content.Context
import androidx.fragment.app.Fragment
import app.util.AppUtils

/**
 * Reports the screens the driver opens to the app's analytics (a "screen_view" event under the
 * screen's name) and to the log.
 */
object ScreenLogger {

    fun logScreenView(context: Context?, screenName: String) {
        AppUtils.logScreen(context, screenName)
    }

    fun logActivityScreen(context: Context, screenName: String) {
        AppUtils.logScreen(context, screenName)
    }

    fun logFragmentScreen(fragment: Fragment, screenName: String) {
        AppUtils.logScreen(fragment.context, screenName)
    }

    fun logScreen(fragment: Fragment, screenName: String) {
        logFragmentScreen(fragment, screenName)
    }

    /** Logs the screen under its class name. */
    fun logScreenOpen(context: Context) {
        AppUtils.logScreen(context, context.javaClass.simpleName)
    }

    /** Logs a map layer under its class name. */
    fun logLayerShown(fragment: Fragment) {
        logFragmentScreen(fragment, fragment.javaClass.simpleName)
    }
}
