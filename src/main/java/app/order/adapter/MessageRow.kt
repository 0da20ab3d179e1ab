package app.order.adapter

import app.message.MessageModel

/**
 * A row of the messages list. View types 0 and 1 are message cards and carry [message]; other
 * types are spacers without one. [isSelected] marks the row while selection mode is on.
 */
class MessageRow(val viewType: Int, val message: MessageModel?) {
    var isSelected: Boolean = false
}
