package registry

/**
 * Maps a screen's dependencies type to the object that provides it, so that a screen can find
 * its dependencies without knowing the application's component.
 */
object ComponentRegistry {

    private val providers = HashMap<Class<*>, Any>()

    /**
     * Registers [count] pairs from [pairs], which alternates a dependencies class with the object
     * that provides it. A later registration of the same class replaces the earlier one. [parent]
     * is a registry to consult first; this registry has none above it, so it is not kept.
     */
    @JvmStatic
    fun register(count: Int, pairs: Array<Any>, parent: Any?) {
        synchronized(providers) {
            for (i in 0 until count) {
                val type = pairs[2 * i] as Class<*>
                val provider = pairs[2 * i + 1]
                require(type.isInstance(provider)) { "$provider does not provide ${type.name}" }
                providers[type] = provider
            }
        }
    }
}
