/*
 * Lazy supplier for the driver profile activity's view model lookup. Kind 0 yields the activity's
 * ViewModelStore, and any other kind yields its default creation extras.
 */
package app.driverprofile2

import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity

class DriverProfileViewModelProvider(
    val activity: DriverProfileActivity,
    val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (this.kind) {
            0 -> {
                val value = (activity.viewModelStore)
                return value
            }
            else -> {
                val value = (activity.defaultViewModelCreationExtras)
                return value
            }
        }
    }
}
