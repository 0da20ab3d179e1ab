package panels

import content.PanelItem

/** The user picked [item] on a panel. */
data class PanelEvent(val item: PanelItem)
