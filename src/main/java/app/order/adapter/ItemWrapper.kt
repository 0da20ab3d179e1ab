/*
 * Wraps a PaymentPlan as a RowItem with a mutable selected flag.
 */
package app.order.adapter

import app.planning.PaymentPlan
import app.rating.history.ListItem as RowItem

class ItemWrapper(val item: PaymentPlan) : RowItem() {
    var selected = false
}
