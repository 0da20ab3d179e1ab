package creation.extras

/**
 * Extension of the [CreationExtras] that allows modification of the underlying map.
 */
class MutableCreationExtras(
    initialExtras: CreationExtras = Empty
) : CreationExtras() {

    init {
        // Copies the entries once into this instance's own map, so later changes to initialExtras
        // are not seen here.
        extras += initialExtras.extras
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun <T> get(key: Key<T>): T? {
        // The unchecked cast holds for values stored through set with the same key; an absent key
        // gives null.
        return extras[key] as T?
    }

    /**
     * Associates a key with a value in the underlying map.
     *
     * @param key the key to be used for storing the value.
     * @param t the value to be associated with the key.
     */
    operator fun <T> set(key: Key<T>, t: T) {
        extras[key] = t
    }
 }
