package A8

import app.utils.AppUtils

/**
 * A dialog dismiss listener; [kind] selects what it reports. Kind 9 notes that the battery
 * restriction description was closed.
 */
class IndexedListener(private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            9 -> AppUtils.log("PultPerm", "battery descr closed")
            else -> throw IllegalArgumentException("Unknown listener kind $kind")
        }
    }
}
