/*
 * Holds the state shared by the partner payment dialog: the activity, the pay and cancel
 * callbacks, view references and the balance pair. PaymentAmountCheck reads these fields to
 * validate an amount, and it reaches the views through null-safe calls. The driver balance holder
 * is fetched from the app component during construction.
 */
package app.dialogs

import android.widget.EditText
import android.widget.TextView
import app.di.AppComponentHolder
import app.driver.DriverBalanceHolder
import app.model5.LocationInfo
import app.picker.MessageDialog
import app.ui.callbacks.PartnersShopsActionListener as PartnersCanceledCallback
import app.ui.callbacks.PartnersShopsCallback
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity

class PartnerPaymentHelper(
    context: PartnersShopsActivity,
    on_pay: PartnersShopsCallback,
    on_canceled: PartnersCanceledCallback
) {
    val activity: PartnersShopsActivity = context
    val onPay: PartnersShopsCallback = on_pay
    val onCanceled: PartnersCanceledCallback = on_canceled
    var dialog: MessageDialog? = null
    var balance: LocationInfo? = null
    var amountInput: EditText? = null
    var emptyView: TextView? = null
    var amountLayout: TextInputLayout? = null
    var balanceView: TextView? = null
    var commissionView: TextView? = null
    /**
     * PaymentAmountCheck subtracts this from the driver balance when it caps the amount, and any
     * value above zero also turns on its combined check.
     */
    var reserved: Int = 0

    lateinit var driverBalanceHelper: DriverBalanceHolder

    /**
     * The holder is resolved in init, so the lateinit field is always set once construction
     * finishes.
     */
    init {
        driverBalanceHelper =
            AppComponentHolder.getAppComponent().authProvider.get() as DriverBalanceHolder
    }
}
