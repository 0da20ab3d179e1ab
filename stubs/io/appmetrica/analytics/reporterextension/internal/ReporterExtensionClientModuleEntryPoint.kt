// Stand-in for the AppMetrica reporter extension module (not served by Maven Central): it only
// records the client context it is initialised with; it reports nothing.
package io.appmetrica.analytics.reporterextension.internal

import io.appmetrica.analytics.modulesapi.internal.client.ClientContext

object ReporterExtensionClientModuleEntryPoint {
    @Volatile
    var clientContext: ClientContext? = null
        private set

    @JvmStatic
    fun b(context: ClientContext) {
        clientContext = context
    }
}
