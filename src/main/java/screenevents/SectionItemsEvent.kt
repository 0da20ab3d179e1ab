package screenevents

import screens.ScreenSection

/** [items] are now the items of [section]. */
data class SectionItemsEvent(val section: ScreenSection, val items: List<*>)
