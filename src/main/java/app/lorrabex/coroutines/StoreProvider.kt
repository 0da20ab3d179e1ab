/*
 * When invoked, returns the activity's ViewModelStore for kind 0 and its default creation extras
 * for any other kind.
 */
package app.lorrabex.coroutines

import kotlin.jvm.internal.Lambda

import ru.seltetia.android.pult.ui.screens.search.FindAddressManuallyActivity

class StoreProvider(
    val activity: FindAddressManuallyActivity,
    val kind: Int,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
