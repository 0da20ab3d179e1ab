// Stand-in for the crash reporter's breadcrumb handler (a lambda inside Firebase Crashlytics): it
// passes each breadcrumb from the event source to the controller's log, stamped with the time since
// the reporter was built.
package app.crash

import app.balance.BalanceScreen
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler

class Bridge(private val core: BalanceScreen) : BreadcrumbHandler {
    override fun handleBreadcrumb(breadcrumb: String) {
        (core.detailsAdapter as CrashController?)?.log("${System.currentTimeMillis() - core.startTimeMillis} $breadcrumb")
    }
}
