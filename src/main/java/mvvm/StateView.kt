package mvvm

/** A screen driven by a view model: it draws each new state and handles the one-off events. */
interface StateView {
    fun bindView(newState: Any)

    fun setListener(event: ViewEvent)
}
