/*
 * Pairs a VehicleRecord with a mutable selection flag that starts false.
 */
package app.order.adapter

import id.VehicleRecord

class CardWrapper(
    val card: VehicleRecord
) {
    var selected = false
}
