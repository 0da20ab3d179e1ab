package view.hierarchy

/** Brings a view up to date on each frame of an animation that runs on it. */
interface ViewBinder<T> {
    fun bind(view: T)
}
