package app.mvi

/** A screen that draws each state [S] its view model publishes. */
interface StateView<S> {
    fun bindView(state: S)
}
