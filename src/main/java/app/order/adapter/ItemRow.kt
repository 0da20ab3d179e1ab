package app.order.adapter

import app.data.error.Activity2

/**
 * List row that wraps a single Activity2 entry.
 */
class ItemRow(val item: Activity2) : ListItem3()
