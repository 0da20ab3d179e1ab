package app.registration2

import app.maps.util.PaymentType
import java.util.Calendar

/**
 * The order being created or edited: its addresses, tariff ([autoType]), options, payment types,
 * price and bonus, and the time it is ordered for. [items] and [points] are the address list
 * under the names the list screens use, and [tariffId] is the tariff.
 */
internal class AddressField(
    @JvmField var autoType: Int,
    @JvmField var time: Calendar,
) {
    @JvmField
    val addresses: ArrayList<FileEntry> = ArrayList()

    @JvmField
    val options: MutableList<Number> = ArrayList()

    @JvmField
    var price: Int = 0

    /** Bonus paid by the second payment type; negative when there is none. */
    @JvmField
    var bonus: Int = -1

    @JvmField
    var firstPayment: PaymentType = PaymentType.UNKNOWN

    @JvmField
    var secondPayment: PaymentType = PaymentType.UNKNOWN

    fun setSecondPayment(payment: PaymentType) {
        secondPayment = payment
    }

    val items: MutableList<FileEntry>
        get() = addresses

    val points: MutableList<FileEntry>
        get() = addresses

    val tariffId: Int
        get() = autoType

    /**
     * The draft in the form the order requests take it ([OrderRequestParams]): the tariff, the time,
     * the options and both payment types.
     */
    fun toApplication(): OrderRequestParams {
        val application = OrderRequestParams(autoType, time)
        options.mapTo(application.loadedIds) { it.toInt() }
        application.paymentKind = firstPayment
        application.status = secondPayment
        return application
    }
}
