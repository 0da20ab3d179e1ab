package operations

import app.model3.OperationBase
import app.model3.OperationType
import java.util.Calendar

/**
 * A taxi order in the balance history, one row of the order history ("array") that the history
 * parser reads under the name DetailedOrderOperation: the order ([startTimeMillis] keeps its "id",
 * 0 for none), where it went, when it was scheduled, and what it cost, split into the base price,
 * the minimum fare, paid waiting and extra services, paid in up to two ways. The arguments follow
 * the parser's order.
 */
class TaxiOperation(
    type: OperationType,
    operationDate: Calendar,
    orderId: Int,
    orderNumber: Int,
    orderStatus: Int,
    /** "id": the order's id; a positive value lets the group dialog offer the order. */
    val startTimeMillis: Long,
    /** "r_ord" == 1: a contract order, shown with the contract prefix. */
    val hasLabel: Boolean,
    val address: String,
    /** "c_a_cl": the price of the first payment. */
    val basePrice: Int,
    /** "c_a_b_cl": the price of the second payment, -1 when there is none. */
    val secondaryPrice: Int,
    /** "t_m": the first payment type, -1 when missing. */
    val paymentType: Int,
    /** "t_m_b": the second payment type, -1 when missing. */
    val secondaryPaymentType: Int,
    /** "dr_min": the minimum fare. */
    val minimalka: Int,
    /** "oper_pay": the operator's charge for the order. */
    val waitingCharge: Int,
    /** "pp_sum": the prepaid sum. */
    val prepayAmount: Int,
    /** "p_auto": paid waiting. */
    val priteNia: Int,
    /** "note": the group title of the order's operations. */
    val note: String,
    /** "dat_ord" with the hour and minute of "tm_ord". */
    val scheduledDate: Calendar?,
    /** "tea": the sum the client paid over the price. */
    val extraCharge: Int,
    /** "fr_sum": extra services. */
    val additionalServices: Int,
) : OperationBase(type, operationDate, orderId, orderNumber, orderStatus)
