package E9

import android.content.Context
import app.permissions.PermissionHelper

/**
 * A dialog button action; [kind] selects what it does with [first] and [second].
 * Kind 1 opens the battery saver settings (MIUI's own screen where there is one) through the
 * permission helper [first] from the context [second].
 */
class IndexedAction(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {

    override fun invoke() {
        when (kind) {
            1 -> (first as PermissionHelper).openXiaomiBatterySaver(second as Context)
            else -> throw IllegalArgumentException("Unknown action kind $kind")
        }
    }
}
