package creation.extras

abstract class CreationExtras internal constructor() {
    /**
     * A key/value map that, when queried with a key, provides access to a corresponding
     * value, if any.
     */
    @JvmField
    val extras: LinkedHashMap<Key<*>, Any?> = LinkedHashMap()

    @Suppress("UNCHECKED_CAST")
    abstract operator fun <T> get(key: Key<T>): T?

    final override fun equals(other: Any?): Boolean {
        if (other !is CreationExtras) return false
        // Equality ignores the concrete subclass and the map's insertion order, so any two extras
        // holding the same entries are equal.
        return extras == other.extras
    }

    /**
     * Derived from the same map as equals, so equal instances hash alike, and a mutable instance's
     * hash changes when it is modified.
     */
    final override fun hashCode() = extras.hashCode()

    final override fun toString(): String {
        return "CreationExtras(extras=$extras)"
    }
}
