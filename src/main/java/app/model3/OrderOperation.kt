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

    // The names the balance screen reads, over the constructor's slots in the order the history
    // parser fills them: six rated items (base amount, percent, sum), two bare amounts, FLAGS, the
    // two payment types, the order date and the two closing sums.

    /** Bit 0 of FLAGS: a contract order. */
    val isCompleted: Boolean get() = isIsPaid
    val flags: Long get() = orderAdditions
    val quantity: Int get() = orderItems
    val price: Int get() = orderSum
    val createdAt: Long get() = orderDate
    val bonusOrderAmount: Int get() = orderDiscount
    val bonusOrderPercent: Int get() = orderCashback
    val bonusOrderValue: Long get() = orderTotal
    val penaltyAmount: Int get() = orderCancellation
    val penaltyPercent: Int get() = orderCertificate
    val penaltyValue: Long get() = orderPayment
    val commissionAmount: Int get() = orderCourier
    val commissionPercent: Int get() = orderRestaurant
    val commissionValue: Long get() = orderBrand
    val discountAmount: Int get() = restaurantId
    val discountPercent: Int get() = orderServiceMode
    val discountValue: Long get() = orderPreorder
    val feeAmount: Int get() = orderKitchen
    val feePercent: Int get() = orderShift
    val feeValue: Long get() = orderSizes
    val bonusAmount: Int get() = orderCount
    val fineAmount: Int get() = orderSizesCount
    /** -1 when the operation has no payment type. */
    val paymentType: Int get() = voucherDiscount
    /** -1 when there is no second payment. */
    val secondPaymentType: Int get() = bolusSpent
    val confirmDate: Calendar? get() = callView
    val prepayAmount: Int get() = statusCode
    val overpayAmount: Int get() = statusFlags
}
