/*
 * Date header entry for ChatAdapter; view type 0 selects DateHeaderViewHolder.
 */
package app.order.adapter

class DateHeaderItem(adapter: ChatAdapter, val date: String) : ChatListItem(0)
