package app.registration2

import app.maps.util.PaymentType
import java.util.Calendar

class OrderRequestParams(
    var id: Int,
    var date: Calendar
) {
    /**
     * Starts at zero and is zeroed again every time status is assigned UNKNOWN, even when it was
     * already UNKNOWN.
     */
    var errorCount = 0
    var status: PaymentType = PaymentType.UNKNOWN
        set(paymentType) {
            field = paymentType
            // Resetting the status also clears the error counter
            if (paymentType === PaymentType.UNKNOWN) {
                this.errorCount = 0
            }
        }
    val items: MutableList<Any?> = ArrayList()
    val loadedIds = HashSet<Int>()
    var paymentKind = PaymentType.CASH
    var attempts = 0
}
