// Stand-in for an AppMetrica internal class (shrunk to ug in the build the app was made with; the
// served 7.2.1 jar's ug is an unrelated class): registers a reporter with the crash handler.
package io.appmetrica.analytics.impl

object ug_2 {
    @JvmStatic
    fun a(handler: vg_2, reporter: Fg_2) {
        handler.reporters.addIfAbsent(reporter)
    }
}
