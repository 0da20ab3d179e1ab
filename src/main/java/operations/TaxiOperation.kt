package operations

import app.model3.OperationBase
import app.model3.OperationType
import java.util.Calendar

/**
 * A taxi order in the balance history: when it was scheduled and started, where it went, and what
 * it cost, split into the base price, the minimum fare, paid waiting and extra services, paid in
 * up to two ways.
 */
class TaxiOperation(
    type: OperationType,
    operationDate: Calendar,
    orderId: Int,
    orderNumber: Int,
    orderStatus: Int,
    val scheduledDate: Calendar?,
    val startTimeMillis: Long,
    val address: String,
    val basePrice: Int,
    val minimalka: Int,
    val priteNia: Int,
    val additionalServices: Int,
    val paymentType: Int,
    val secondaryPrice: Int,
    val secondaryPaymentType: Int,
) : OperationBase(type, operationDate, orderId, orderNumber, orderStatus)
