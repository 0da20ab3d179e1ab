package ru.seltetia.android.pult.ui.activity.withdraw

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.base.BaseMvpActivity
import app.api.response.ValueResponse2
import app.common2.ErrorInfo
import app.data.result.ExtendedStatusResult
import app.dialogs.MessageDialogBuilder
import app.mvp.view.WithdrawSenimView
import app.phonemask.format.PhoneMaskWatcher
import app.picker.MessageDialog
import app.ui.callbacks.InsetsPaddingListener
import app.ui.callbacks.ViewActionListener
import app.ui.dispatch.ActionDispatcher
import app.ui.picker.MessageType
import app.util.AppUtils
import app.util4.PriceFormatter2
import app.util4.Toaster
import com.google.android.material.appbar.MaterialToolbar
import insets.InsetsUtils
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.WithdrawSenimPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText
import ru.seltetia.android.pult.ui.view.edittext.PhoneMaskTextInputEditText

/**
 * Withdrawal of the balance through Senim to a phone number: the amount and the number are checked
 * on the button (ViewActionListener 16), which starts the presenter's withdrawal.
 */
class WithdrawSenimActivity : BaseMvpActivity(3), WithdrawSenimView {

    /** The views of the screen; [contentView] is the amount input. */
    class Views(
        val root: View,
        val toolbar: MaterialToolbar,
        val infoText: TextView,
        val phoneInput: PhoneMaskTextInputEditText,
        val contentView: FixedTextInputEditText,
        val withdrawButton: Button,
        val progress: ProgressBar,
        val messageBox: MMessageBox,
    )

    @InjectPresenter
    lateinit var presenter: WithdrawSenimPresenter

    lateinit var binding: Views
    lateinit var phoneMaskTextWatcher: PhoneMaskWatcher
    private var dialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_withdraw_senim, null, false)
        binding = Views(
            root,
            root.findViewById<View>(R.id.toolbar) as MaterialToolbar,
            root.findViewById<View>(R.id.withdraw_info) as TextView,
            root.findViewById<View>(R.id.withdraw_phone) as PhoneMaskTextInputEditText,
            root.findViewById<View>(R.id.withdraw_amount) as FixedTextInputEditText,
            root.findViewById<View>(R.id.withdraw_button) as Button,
            root.findViewById<View>(R.id.withdraw_progress) as ProgressBar,
            root.findViewById<View>(R.id.withdraw_message_box) as MMessageBox,
        )
        setContentView(root)
        AppUtils.logActivityScreen(this, "WithdrawSenimActivity")
        InsetsUtils.setInsetsListener(binding.root, InsetsPaddingListener(this, 28))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.order_withdrawal)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        phoneMaskTextWatcher = PhoneMaskWatcher(binding.phoneInput)
        binding.withdrawButton.setOnClickListener(ViewActionListener(this, 16))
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
        dialog?.dismiss()
    }

    /** The withdrawal is accepted; closing the message closes the screen. */
    override fun showWithdrawOk() {
        dialog?.dismiss()
        val messageDialog = MessageDialog(this)
        messageDialog.onDismiss = ActionDispatcher(this, 0)
        dialog = MessageDialogBuilder(messageDialog, 5)
            .messageRes(R.string.withdraw_done)
            .positiveButton(R.string.ok)
            .create()
        dialog?.show()
    }

    override fun showWithdrawProgress() {
        binding.progress.visibility = View.VISIBLE
        binding.withdrawButton.isEnabled = false
    }

    override fun hideWithdrawProgress() {
        binding.progress.visibility = View.GONE
        binding.withdrawButton.isEnabled = true
    }

    override fun showLoadingProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        binding.progress.visibility = View.GONE
    }

    override fun focusOnAmount() {
        binding.contentView.requestFocus()
    }

    override fun showMessageBox() {
        binding.messageBox.showState(MessageType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        binding.messageBox.hide()
    }

    override fun showInfo(param0: String) {
        binding.infoText.text = param0
    }

    /** An invalid amount or phone: the message goes under the amount input. */
    override fun showAmount(param0: ErrorInfo) {
        binding.contentView.error = getString(param0.code)
        binding.contentView.requestFocus()
    }

    /** The platform's balance goes in the info line; an answer without a value leaves it as it is. */
    override fun showBalance(param0: ExtendedStatusResult) {
        val balance = (param0 as? ValueResponse2)?.value ?: return
        binding.infoText.text = getString(R.string.balance) + ": " + PriceFormatter2(balance.toDouble()).format()
    }

    override fun showWarning(param0: String) {
        Toaster.show(this, param0)
    }

    override fun showError(param0: String) {
        Toaster.showError(this, param0)
    }
}
