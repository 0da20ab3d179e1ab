/*
 * Supplies the activity's ViewModelStore when kind is 0, and its default view-model creation
 * extras for any other kind.
 */
package app.violations

import ru.seltetia.android.pult.ui.screens.violations.ViolationsActivity

class ViolationsStoreProvider(val activity: ViolationsActivity, val kind: Int) : () -> Any? {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                return activity.viewModelStore
            }
            else -> {
                return activity.defaultViewModelCreationExtras
            }
        }
    }
}
