package app.registration2

import app.order3.TaxoTariff

/**
 * The price of one car class in a price calculation, as the order is later created with it.
 * [price] is net of the promo discount; [jtokenPrice] is the whole price object as Base64 JSON.
 */
data class CarPrice(
    val priceHash: String?,
    val price: Int,
    val promoDiscountPrice: Int,
    val driverPrice: String?,
    val hasDriverPrice: Boolean,
    val discountProcUsed: Int,
    val routeProc: Double,
    val jamLabel: String,
    val taxoTariff: TaxoTariff?,
    val jtokenPrice: String,
)
