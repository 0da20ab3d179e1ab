// Stand-in for Firebase components' deferred handler: told once the provider it waits for is set.
package app.components

import app.component.ComponentProvider

fun interface ProvideCallback<T> {
    fun onProvided(provider: ComponentProvider<T>)
}
