/*
 * Pairs a TimeSlot with an enabled flag as a RatingListItem entry.
 */
package app.order.adapter

import app.data.error.TimeSlot

class ModelItem(val model: TimeSlot, val isEnabled: Boolean) : RatingListItem()
