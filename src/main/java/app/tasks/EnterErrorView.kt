package app.tasks

/** Something that can empty a list it is handed. */
interface EnterErrorView {
    fun clearList(o: Any)
}
