package viewmodel

import androidx.lifecycle.ViewModelProvider

/**
 * Hands a lazily created view model its factory; kind is the screen number the factory was made
 * for.
 */
class ViewModelFactoryProducer(val factory: ViewModelProvider.Factory, val kind: Int) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = factory
}
