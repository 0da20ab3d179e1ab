package app.ui.picker

/** Told when the wheel settles on another row. */
interface OnSelectionChangedListener {
    fun onSelectionChanged()
}
