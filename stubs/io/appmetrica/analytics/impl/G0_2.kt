// Stand-in for an AppMetrica internal class (shrunk to G0 in the build the app was made with) whose
// queued step hands a plugin's unhandled error to the plugin reporter; the served 7.2.1 jar's G0
// is an unrelated class, and the step itself is not public.
package io.appmetrica.analytics.impl

import io.appmetrica.analytics.plugins.IPluginReporter
import io.appmetrica.analytics.plugins.PluginErrorDetails

class G0_2(private val reporter: IPluginReporter) {
    companion object {
        @JvmStatic
        fun a(owner: G0_2, details: PluginErrorDetails) {
            owner.reporter.reportUnhandledException(details)
        }
    }
}
