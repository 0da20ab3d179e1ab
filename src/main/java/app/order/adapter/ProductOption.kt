/*
 * Pairs a LocationInfo product with a QrCode variant that may be null.
 */
package app.order.adapter

import app.model5.LocationInfo
import app.model5.QrCode

class ProductOption(
    val product: LocationInfo,
    val variant: QrCode?
)
