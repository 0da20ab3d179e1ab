package entries

/** One entry of a details screen, told apart by its id. */
data class Entry(val id: Long, val title: String)
