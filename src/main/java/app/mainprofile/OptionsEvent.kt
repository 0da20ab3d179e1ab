package app.mainprofile

import app.order.adapter.OptionEnum

/**
 * Carries the options to show and an index into that list.
 */
class OptionsEvent(val options: ArrayList<OptionEnum>, val index: Int) : BaseEvent()
