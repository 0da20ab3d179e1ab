package app.phonemask.format

/** Told when the cursor or the selection of a text field moves. */
interface SelectionListener {
    fun onSelectionChanged(selStart: Int, selEnd: Int)
}
