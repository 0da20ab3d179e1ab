/*
 * Runs the button actions of the order edit dialog: code 0 dismisses it, code 1 acts on whichever
 * radio option is checked, and any other code launches the screen's card action. Work is launched
 * as coroutines on screen.preferences. Each launch is skipped while the job stored for it on the
 * screen is still active, so repeated taps start no second request.
 */
package app.dialogs

import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import app.picker.MessageDialog
import app.util4.Toaster
import kotlinx.coroutines.launch
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity
import kotlin.math.abs

class ClickAction(
        private val screen: EditOrderDialog,
        private val action: Int) : () -> Unit {
    override operator fun invoke() {
        when(action) {
            // Any exception from dismiss is swallowed so the click still completes.
            0 -> try{
                    screen.dialog?.dismiss()
                } catch (e: Exception) {
                }
            1 -> {
                val context = screen.preferences
                val driver = screen.hostContext
                // Options are checked in a fixed order (route, cancel, refuse, payment), and if
                // none is checked the click does nothing.
                if (screen.editRouteRadio?.isChecked == true) {
                    driver.startActivity(Intent(driver, CreateOrderActivity::class.java)
                            .putExtra("EXTRA_TYPE", "TYPE_EDIT_ORDER")
                            .putExtra("EXTRA_EDITING_ORDER", screen.order))
                    try{
                         screen.dialog?.dismiss()
                    } catch (e: Exception) {
                    }
                } else if (screen.cancelRadio?.isChecked == true) {
                    val reason = screen.reasonEdit?.text?.toString()
                    // A null or empty reason shows an error toast and launches nothing; a reason
                    // of only spaces is not empty and goes through.
                    if (reason.isNullOrEmpty()) {
                        Toaster.showError(driver, driver.getString(R.string.err_cancel_reason_empty))
                    } else {
                        val proc = screen.orderListener
                        if (proc == null || !proc.isActive) {
                            screen.orderListener = context.launch { screen.orderAction(reason) }
                        }
                    }
                } else if (screen.refuseRadio?.isChecked == true) {
                    // The confirmation dialog is built once and kept on the screen, so later taps
                    // only show it again.
                    if (screen.secondaryDialog == null) {
                        var msg: CharSequence = driver.getString(R.string.sec_refuse_warng)
                        val pending = screen.pultSettings.getSettingsOrDefault().ratingApRefuseOrderCost
                        // A nonzero setting appends a line with its absolute value, so -3 and 3
                        // both give the plural phrase for 3 orders; zero leaves the plain warning.
                        if (pending != 0) {
                            val num = abs(pending)
                            val full = driver.resources.getQuantityString(R.plurals.name_orders, num, num)
                            msg = "$msg\n\n${driver.getString(R.string.refuse_pending_add, full)}"
                            // Highlight the pending orders count in bold
                            val start = msg.indexOf(full)
                            // The first occurrence of the count phrase is made bold; if indexOf
                            // finds none, the message stays plain text.
                            if (start != -1) {
                                val boldSpan = SpannableString(msg)
                                boldSpan.setSpan(StyleSpan(Typeface.BOLD), start, start + full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                msg = boldSpan
                            }
                        }
                        // Yes runs ClickAction with code 2, which falls to the last branch and
                        // launches screen.cardAction; No has no listener.
                        screen.secondaryDialog = MessageDialog(driver).let {
                            MessageDialogBuilder(it, 5)
                                    .setTitleRes(R.string.refuse_q)
                                    .setMessage(msg)
                                    .setSecondaryButton(R.string.yes, ClickAction(screen, 2))
                                    .setPrimaryButton(R.string.no, null)
                                    .buildDialog()
                        }
                    }
                    screen.secondaryDialog?.show()
                } else if (screen.editPaymentRadio?.isChecked == true) {
                    // The payment is read at click time, before the coroutine starts.
                    val payment = screen.selectedPayment
                    val job = screen.dialogListener
                    if (job == null || !job.isActive) {
                        screen.dialogListener = context.launch {
                            screen.orderEditPayment(payment)
                        }
                    }
                }
            }
            else -> {
                val context = screen.preferences
                val proc = screen.cardListener
                if (proc == null || !proc.isActive) {
                    screen.cardListener = context.launch {
                        screen.cardAction()
                    }
                }
            }
        }
    }
}
