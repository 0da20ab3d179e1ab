package o

/** Told of an accessibility or editor [action] by its id. */
interface n_2 {
    fun b(action: Int)
}
