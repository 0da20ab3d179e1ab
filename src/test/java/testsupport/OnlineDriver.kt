package testsupport

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Configuration
import androidx.work.WorkManager
import app.settings.AppSettings
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** A logged-in, registered driver's app on a device online. */
fun LocalDispatchServer.onlineDriver(): Application {
    logInDriverHere()
    AppSettings.setBoolean("IS_REGISTERED", true)
    val app = RuntimeEnvironment.getApplication()
    // The manifest's androidx.startup provider does this in the app; Robolectric installs no providers.
    if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    val connectivity = app.getSystemService(ConnectivityManager::class.java)
    val online = ShadowNetworkCapabilities.newInstance()
    shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
    return app
}
