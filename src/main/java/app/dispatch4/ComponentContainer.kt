package app.dispatch4

import app.component.ComponentProvider

/**
 * Hands out the instances a component depends on: one by type or qualified key, a provider that
 * gives it later, or every instance contributed for a type.
 */
interface ComponentContainer {
    fun <T> get(type: Class<T>): Any?

    fun get(key: Qualified<*>): Any?

    fun <T> getProvider(type: Class<T>): ComponentProvider<T>

    fun <T> setOf(type: Class<T>): Set<T>
}
