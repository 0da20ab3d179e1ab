/*
 * A no-argument function that returns either a BarriersActivity's view model store or its default
 * view model creation extras.
 */
package app.barriers

import kotlin.jvm.internal.Lambda
import ru.seltetia.android.pult.ui.screens.barriers.BarriersActivity

class BarriersActivityViewModelSource(val activity: BarriersActivity, val kind: Int) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        // Kind 0 gives the store; any other value gives the creation extras.
        return when (this.kind) {
            0 -> this.activity.viewModelStore
            else -> this.activity.defaultViewModelCreationExtras
        }
    }
}
