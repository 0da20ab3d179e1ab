/*
 * Carries the video instruction list as a one-off profile screen event.
 */
package app.mainprofile

import app.order.adapter.ItemInfo

data class VideoInstructionsAction(val items: List<Any>) : BaseEvent(), MainProfileEvent
