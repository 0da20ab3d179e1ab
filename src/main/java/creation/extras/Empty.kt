package creation.extras

/** Extras that hold nothing. */
object Empty : CreationExtras() {
    override fun <T> get(key: Key<T>): T? = null
}
