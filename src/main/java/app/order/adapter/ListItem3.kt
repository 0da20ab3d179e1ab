package app.order.adapter

/** A row of the route points list: a section header or a point. */
abstract class ListItem3
