/*
 * A list entry wrapping one rating record, placed after its date header.
 */
package app.rating.history

import app.data.error.DateBase

class RatingItem(val model: DateBase) : ListItem()
