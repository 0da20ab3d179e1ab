package app.barriers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The factory producer of a screen's view model lazy: it gives back the factory it holds. kind
 * names the screen, as in [BarriersViewModelFactory].
 */
class Factory(private val factory: Any, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = factory
}

/** A view model factory of its own, that builds every view model it is asked for with [block]. */
fun Factory(block: () -> ViewModel): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = block() as T
}
