package view.hierarchy

/** Takes a value, like a consumer. */
interface ErrorState {
    fun accept(o: Any?)
}
