package events

import screens.Option

/** The user selected [option]. */
data class OptionSelectedEvent(val option: Option)
