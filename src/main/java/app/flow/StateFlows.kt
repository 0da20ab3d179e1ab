package app.flow

/** Builds the [MutableState] flows of the Java settings holders. */
object StateFlows {

    /** A new flow that starts from [initial]. */
    @JvmStatic
    fun <T> create(initial: T): MutableState<T> = MutableState(initial)
}
