/*
 * Plain data for one ticket row; a null or empty subtitle hides that line.
 */
package app.order.adapter

class TicketItem(
     val title: String,
     val price: String,
     val subtitle: String?
)
