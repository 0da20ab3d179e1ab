/*
 * BaseEvent subclass carrying a list of ItemInfo options plus an integer index.
 */
package app.mainprofile

import app.order.adapter.ItemInfo


class OptionsEvent(val options: ArrayList<ItemInfo>, val index: Int) : BaseEvent()
