/*
 * Activity that shows a ticket form for one order. It reads the order id from the launching intent
 * and closes at once when there is none. Otherwise it inflates a card layout, resolves its seven
 * child views into a PushPreviewDialog binding and wires them up. Two text inputs get
 * SendTicketTextWatcher instances and two views get SendTicketClickListener instances, each built
 * with this activity and mode 0 or 1, so the reaction to typing and taps lives in those classes.
 * The coroutine scope created with the activity is cancelled in onDestroy.
 */
package ru.seltetia.android.pult.ui.dialog

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import analytics.ScreenLogger
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import app.base.ExtendedActivity
import app.di.AppComponentHolder
import app.dialogs.SendTicketClickListener
import app.dialogs.SendTicketTextWatcher
import app.order2.OrdersRepository
import app.phonemask.format.PhoneMaskWatcher
import app.ui2.PushPreviewDialog
import app.util4.ErrorMessageMapper
import app.utils.AppUtils
import com.bumptech.glide.d_2
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText
import ru.seltetia.android.pult.ui.view.edittext.PhoneMaskTextInputEditText
import tgf.pult.design.view.PultButton

class SendTicketDialog : ExtendedActivity() {

    /**
     * Exposed as a plain JVM field; onDestroy cancels it, and that cancels every coroutine
     * launched in it, so it must not be used after the activity is destroyed.
     */
    @JvmField
    val compositeDisposable = MainScope()

    lateinit var apiErrorUtils: ErrorMessageMapper
    lateinit var ticketViewModel: OrdersRepository

    lateinit var binding: PushPreviewDialog

    lateinit var phoneFormatter: PhoneMaskWatcher
    /**
     * Handle of a launched job; onCreate never sets it, so it is null until something assigns it.
     */
    var orderSender: Job? = null

    /**
     * -1 means no order; onCreate replaces it with the intent extra and finishes when the extra is
     * absent or is itself -1.
     */
    @JvmField
    var orderId: Long = -1

    companion object {
        /**
         * Lives on the class, so its entries are shared by every instance and outlive any single
         * dialog; being a HashSet, it ignores duplicate ids.
         */
        @JvmField
        val pendingTicketIds = HashSet<Any>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast to OrdersRepository throws ClassCastException if the tariff provider yields
        // another type, before any view exists.
        val dataComponent = AppComponentHolder.getAppComponent()
        ticketViewModel = dataComponent.tariffProvider.get() as OrdersRepository
        apiErrorUtils = dataComponent.createRouteClient()

        // Without a valid order id there is nothing to send, so the activity finishes before
        // inflating anything; the return stops the rest of onCreate from running on a finishing
        // activity.
        orderId = intent.getLongExtra("EXTRA_ORDER_ID", -1L)
        if (orderId == -1L) {
            finish()
            return
        }

        // Inflate the layout and look up every required child view
        val view = layoutInflater.inflate(2131558684, null, false)
        // missingId is updated before each lookup, so when a lookup returns null the exception
        // below names the exact view; for example, if the second button is absent, missingId still
        // holds 2131362908.
        var missingId = 2131362843
        val firstButton = d_2.x(view, 2131362843) as PultButton?
        if (firstButton != null) {
            missingId = 2131362908
            val secondButton = d_2.x(view, 2131362908) as PultButton?
            if (secondButton != null) {
                missingId = 2131363063
                val emailInput = d_2.x(view, 2131363063) as FixedTextInputEditText?
                if (emailInput != null) {
                    missingId = 2131363064
                    val emailLayout = d_2.x(view, 2131363064) as TextInputLayout?
                    if (emailLayout != null) {
                        missingId = 2131363263
                        val phoneInput = d_2.x(view, 2131363263) as FixedTextInputEditText?
                        if (phoneInput != null) {
                            missingId = 2131363264
                            val phoneLayout = d_2.x(view, 2131363264) as TextInputLayout?
                            if (phoneLayout != null) {
                                missingId = 2131363284
                                val container = d_2.x(view, 2131363284) as FrameLayout?
                                if (container != null) {
                                    // The inflated root must be a CardView, or this cast throws.
                                    val root = view as CardView
                                    binding = PushPreviewDialog(
                                        root,
                                        firstButton,
                                        secondButton,
                                        emailInput,
                                        emailLayout,
                                        phoneInput,
                                        phoneLayout,
                                        container
                                    )
                                    setContentView(root)

                                    // The binding's actionButton field must really be a
                                    // PhoneMaskTextInputEditText for this cast; detectCountry gets
                                    // this activity as its context.
                                    phoneFormatter = PhoneMaskWatcher(binding.actionButton as PhoneMaskTextInputEditText)
                                    phoneFormatter.detectCountry(this)

                                    (binding.actionButton as EditText).addTextChangedListener(SendTicketTextWatcher(this, 0))

                                    (binding.titleView as EditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                                    (binding.titleView as EditText).addTextChangedListener(SendTicketTextWatcher(this, 1))

                                    // The keyboard opens on the email-type field so typing can
                                    // start at once.
                                    AppUtils.showKeyboard(binding.titleView as EditText)

                                    (binding.host as View).setOnClickListener(SendTicketClickListener(this, 0))
                                    (binding.target as View).setOnClickListener(SendTicketClickListener(this, 1))
                                    // Setup succeeded; falling out of the nested checks means some
                                    // view was missing.
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; getResourceName turns the id into its
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen view is logged again each time the activity returns
        // to the foreground.
        ScreenLogger.logScreenView(this, "SendTicketDialog")
    }

    override fun onDestroy() {
        // The scope is cancelled before the superclass teardown.
        compositeDisposable.cancel()
        super.onDestroy()
    }
}
