package app.model3

import java.util.Calendar

/**
 * orderId, orderNumber and orderStatus have no own properties; they are kept as primaryId,
 * secondaryId and tertiaryId of the base. callView may be null.
 */
class OrderOperation internal constructor(
    type: OperationType,
    operationDate: Calendar,
    orderId: Int,
    orderNumber: Int,
    orderStatus: Int,
    val isIsPaid: Boolean,
    val orderAddress: String,
    val orderItems: Int,
    val orderSum: Int,
    val orderDate: Long,
    val orderDiscount: Int,
    val orderCashback: Int,
    val orderTotal: Long,
    val orderCancellation: Int,
    val orderCertificate: Int,
    val orderPayment: Long,
    val orderCourier: Int,
    val orderRestaurant: Int,
    val orderBrand: Long,
    val restaurantId: Int,
    val orderServiceMode: Int,
    val orderPreorder: Long,
    val orderKitchen: Int,
    val orderShift: Int,
    val orderSizes: Long,
    val orderCount: Int,
    val orderSizesCount: Int,
    val orderAdditions: Long,
    val voucherDiscount: Int,
    val bolusSpent: Int,
    val callView: Calendar?,
    val statusCode: Int,
    val statusFlags: Int
) : OperationBase(type, operationDate, orderId, orderNumber, orderStatus) {

}
