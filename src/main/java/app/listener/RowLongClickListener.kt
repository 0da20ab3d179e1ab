package app.listener

/** Told of a long click on a row, with the row's position. */
fun interface RowLongClickListener {
    fun onRowLongClick(position: Int): Boolean
}
