package functions

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Producers handed to lazy values: kinds 9 and 11 give [target] itself (the fragment that owns the
 * view model), kinds 10 and 12 the ViewModelStoreOwner that the producer [target] gives, and kind
 * 3 the file that the producer [target] names for a data store.
 */
class ProduceFileFactory(
    val target: Any,
    val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        @Suppress("UNCHECKED_CAST")
        return when (kind) {
            9, 11 -> target
            10, 12 -> (target as () -> Any).invoke() as ViewModelStoreOwner
            else -> (target as () -> Any).invoke()
        }
    }
}
