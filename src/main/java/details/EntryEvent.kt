package details

import entries.Entry

/** The user picked [entry] on the details screen. */
data class EntryEvent(val entry: Entry)
