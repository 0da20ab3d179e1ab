package screens

/** One group of options, shown as a row of a groups screen. */
data class Group(val id: Int, val name: String)
