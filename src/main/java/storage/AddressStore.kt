package storage

/** The addresses the user added, kept for the running app. */
object AddressStore {
    private val addresses = ArrayList<Any?>()

    /** Adds [added] after the addresses saved before. */
    fun save(added: List<*>) {
        synchronized(addresses) {
            addresses.addAll(added)
        }
    }
}
