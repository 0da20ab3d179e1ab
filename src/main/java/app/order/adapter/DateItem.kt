/*
 * Holds a Calendar date as an entry of RatingListItem type.
 */
package app.order.adapter

import java.util.Calendar

class DateItem(val date: Calendar) : RatingListItem()
