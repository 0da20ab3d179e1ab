/*
 * Supplies either the ViewModelStore or the default CreationExtras of a lazily resolved
 * ViewModelStoreOwner. Which one it returns depends on kind, and the owner is resolved the first
 * time the lazy value is read.
 */
package app.mainprofile

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class ViewModelStoreLambda(
    val lazyOwner: Lazy<*>,
    val kind: Int,
) : () -> Any {
    /**
     * Kinds 0, 2 and 4 return the store. Kinds 1 and 3, and any other value, return the creation
     * extras.
     */
    override fun invoke(): Any {
        return when (kind) {
            // The cast throws ClassCastException if the lazy value is not a ViewModelStoreOwner.
            0 -> (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            // If the owner has no default factory, the fallback CreationExtras.Empty is returned.
            1 -> {
                val value = lazyOwner.value as ViewModelStoreOwner
                (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
            2 -> (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            3 -> {
                val value = lazyOwner.value as ViewModelStoreOwner
                (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
            4 -> (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            else -> {
                val value = lazyOwner.value as ViewModelStoreOwner
                (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
        }
    }
}
