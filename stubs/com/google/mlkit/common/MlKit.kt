// Stand-in for MlKit of ML Kit (com.google.mlkit:common). That artifact is served, but its model
// manager knows only models that their own module registers with it, and the translate module
// (com.google.mlkit:translate) is not served, so common stands in together with the translate
// stand-ins: the one-time
// set-up of the ML Kit clients, which keep the application context it is given.
package com.google.mlkit.common

import android.content.Context

object MlKit {
    /** The application context ML Kit runs with; null until [initialize] ran. */
    @Volatile
    var applicationContext: Context? = null
        private set

    /** Sets ML Kit up with [context]'s application; later calls keep the first context. */
    @JvmStatic
    fun initialize(context: Context) {
        synchronized(this) {
            if (applicationContext == null) {
                applicationContext = context.applicationContext ?: context
            }
        }
    }
}
