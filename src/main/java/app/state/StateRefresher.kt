package app.state

/**
 * Something whose state is reloaded on a timer tick. A DispatchedSuspendLambda whose kind has no
 * branch of its own calls [refresh] on its target with no argument.
 */
fun interface StateRefresher {
    fun refresh(argument: Any?)
}
