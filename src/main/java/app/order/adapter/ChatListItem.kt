package app.order.adapter

/** A row of the chat list; [viewType] picks the layout the adapter inflates for it. */
abstract class ChatListItem(val viewType: Int)
