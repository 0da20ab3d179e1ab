// Stand-in for the crash reporter's start-up task (a lambda inside Firebase Crashlytics), which the
// worker runs. Kind 1 finishes the initialization with the given settings.
package app.crash

import app.balance.BalanceScreen
import app.crash.settings.AddressViewBinding

class InitTask(
    private val core: BalanceScreen,
    private val settings: AddressViewBinding,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> core.finishInitialization(settings)
            else -> throw IllegalArgumentException("Unknown init task $kind")
        }
    }
}
