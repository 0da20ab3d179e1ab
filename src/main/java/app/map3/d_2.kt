package app.map3

/**
 * A group of map items drawn as one cluster marker; a tap on the marker hands the group to the
 * layer's cluster click listener.
 */
interface d_2<T> {
    /** The items the cluster stands for. */
    fun a(): Collection<T>
}
