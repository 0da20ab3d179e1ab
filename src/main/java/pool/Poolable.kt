package pool

/**
 * A pool key that can be handed back to its key pool once the entry it names has been dropped,
 * so the key object is reused for a later lookup.
 */
interface Poolable {
    fun offer()
}
