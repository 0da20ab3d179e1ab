package events

import screens.Group

/** The user selected [group]. */
data class GroupSelectedEvent(val group: Group)
