package screens

/** One option a user can choose on an options screen. */
data class Option(val id: Int, val name: String)
