package screens

/** One section of a sectioned screen; its items are sent with a [screenevents.SectionItemsEvent]. */
class ScreenSection
