package bootstrap

import android.app.Application
import com.google.firebase.FirebaseApp

/**
 * First step of the application's start in its main process: sets up the Firebase app that
 * analytics, messaging and remote config use afterwards.
 */
object AppInitializer {

    /**
     * Initializes the default Firebase app from the application's resources. Without Firebase
     * options in the resources nothing is initialized and the services that need it stay off.
     */
    @JvmStatic
    fun init(app: Application) {
        FirebaseApp.initializeApp(app)
    }
}
