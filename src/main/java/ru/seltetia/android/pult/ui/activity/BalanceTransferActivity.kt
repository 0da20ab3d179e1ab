package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import app.base.BaseMvpActivity
import app.common2.ErrorInfo
import app.dialogs.MessageDialogBuilder
import app.mvp.view.BalanceTransferView
import app.phonemask.format.PhoneMaskWatcher
import app.picker.MessageDialog
import app.ui.callbacks.BalanceTransferAction
import app.ui.callbacks.BalanceTransferFocusAction
import app.ui.callbacks.InsetsPaddingListener
import app.util.AppUtils
import app.util4.PriceFormatter2
import app.util4.Toaster
import com.google.android.material.appbar.MaterialToolbar
import insets.InsetsUtils
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.BalanceTransferPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText
import ru.seltetia.android.pult.ui.view.edittext.PhoneMaskTextInputEditText
import kotlin.math.pow

/**
 * Transfer of part of the driver's balance to another driver by phone number. The entered amount
 * and number go to the presenter, which checks them, asks for confirmation and sends the transfer.
 */
class BalanceTransferActivity : BaseMvpActivity(), BalanceTransferView {

    /** The views of the screen. */
    class Views(
        val root: View,
        val toolbar: MaterialToolbar,
        val balanceText: FontableTextView,
        val viewInput: PhoneMaskTextInputEditText,
        val viewAmount: FixedTextInputEditText,
        val transferButton: Button,
        val progress: ProgressBar,
    )

    @InjectPresenter
    lateinit var presenter: BalanceTransferPresenter

    lateinit var binding: Views
    lateinit var phoneMaskTextWatcher: PhoneMaskWatcher
    private var confirmDialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_balance_transfer, null, false)
        binding = Views(
            root,
            root.findViewById<View>(R.id.toolbar) as MaterialToolbar,
            root.findViewById<View>(R.id.transfer_balance) as FontableTextView,
            root.findViewById<View>(R.id.transfer_phone) as PhoneMaskTextInputEditText,
            root.findViewById<View>(R.id.transfer_amount) as FixedTextInputEditText,
            root.findViewById<View>(R.id.transfer_button) as Button,
            root.findViewById<View>(R.id.transfer_progress) as ProgressBar,
        )
        setContentView(root)

        AppUtils.logActivityScreen(this, "BalanceTransferActivity")
        AppUtils.logScreenOpen(this)
        InsetsUtils.setInsetsListener(binding.root, InsetsPaddingListener(this, 1))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.balance_transfer)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        phoneMaskTextWatcher = PhoneMaskWatcher(binding.viewInput)
        // A fully typed number moves the keyboard on to the amount.
        phoneMaskTextWatcher.onNumberChanged = BalanceTransferAction(this, 0)
        binding.transferButton.setOnClickListener { transfer(false) }
    }

    /**
     * Hands the entered amount and number to the presenter. With [confirmed] false the presenter
     * only asks for confirmation.
     */
    fun transfer(confirmed: Boolean) {
        val amount = binding.viewAmount.text?.toString()?.replace(',', '.')?.toDoubleOrNull() ?: 0.0
        presenter.transfer(amount, binding.viewInput.text?.toString().orEmpty(), confirmed)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        confirmDialog?.dismiss()
    }

    override fun setCounter(i: Int) {
        // The balance comes in minor units of the city's currency.
        val precision = presenter.pultSettings.settingsOrDefault.currency?.pricePrecision ?: 0
        val balance = if (precision > 0) i / 10.0.pow(precision.toDouble()) else i.toDouble()
        binding.balanceText.text = getString(R.string.balance) + ": " + PriceFormatter2(balance).format()
    }

    override fun showBalanceTransferLoading() {
        binding.progress.visibility = View.VISIBLE
        binding.transferButton.isEnabled = false
    }

    override fun hideBalanceTransferLoading() {
        binding.progress.visibility = View.GONE
        binding.transferButton.isEnabled = true
    }

    override fun showTransferError(errorInfo: ErrorInfo) {
        Toaster.showErrorDetails(this, errorInfo)
    }

    override fun showTransferConfirmation() {
        if (confirmDialog == null) {
            val builder = MessageDialogBuilder(MessageDialog(this), 5)
            builder.setTitleRes(R.string.confirm_title)
            builder.setMessageRes(R.string.alert_need_confirm)
            builder.setSecondaryButton(R.string.btn_confirm, BalanceTransferFocusAction(this, 2))
            builder.setPrimaryButton(R.string.action_cancel, null)
            confirmDialog = builder.buildDialog()
        }
        confirmDialog?.show()
    }

    /** The outcome that ends the screen: it is shown, and closing it closes the screen. */
    override fun showTransferResult(errorInfo: ErrorInfo) {
        val dialog = MessageDialog(this)
        val builder = MessageDialogBuilder(dialog, 5)
        builder.setTitleRes(R.string.balance_transfer)
        builder.setMessageRes(errorInfo.code)
        builder.setSecondaryButton(R.string.default_ok, null)
        dialog.onDismiss = BalanceTransferAction(this, 1)
        builder.buildDialog()?.show()
    }

    /** The transfer went through: the balance screen that opened this one refreshes on RESULT_OK. */
    override fun showSuccessfulMessageAndClose() {
        Toaster.showShortId(this, R.string.done)
        setResult(RESULT_OK)
        finish()
    }

    override fun showMessage(str: String) {
        Toaster.showError(this, str)
    }
}
