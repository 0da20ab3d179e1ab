package content

/** One item of a panel, told apart by its id. */
data class PanelItem(val id: Int, val title: String)
