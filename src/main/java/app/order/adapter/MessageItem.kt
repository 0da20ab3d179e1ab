/*
 * Chat entry holding a message and ChatAdapter's incoming or outgoing view type.
 */
package app.order.adapter

import app.message.ItemDialogData

class MessageItem(viewType: Int, val message: ItemDialogData) : ChatListItem(viewType)
