package ru.seltetia.android.pult.ui.activity.withdraw

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.base.BaseMvpActivity
import app.card.CardInfo
import app.common2.ErrorInfo
import app.dialogs.MessageDialogBuilder
import app.mvp.view.WithdrawView
import app.picker.MessageDialog
import app.ui.callbacks.ViewActionListener
import app.ui.dispatch.ActionDispatcher
import app.ui.picker.MessageType
import app.util.AppUtils
import app.util4.Toaster
import com.google.android.material.appbar.MaterialToolbar
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.WithdrawTinkoffPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText
import java.util.ArrayList

/**
 * Withdrawal of the balance to a Tinkoff account: the amount is checked on the button
 * (ViewActionListener 17), which starts the presenter's withdrawal to the selected account.
 */
class WithdrawTinkoffActivity : BaseMvpActivity(3), WithdrawView {

    /** The views of the screen; [contentView] is the amount input. */
    class Views(
        val root: View,
        val toolbar: MaterialToolbar,
        val accountText: TextView,
        val infoText: TextView,
        val contentView: FixedTextInputEditText,
        val withdrawButton: Button,
        val progress: ProgressBar,
        val messageBox: MMessageBox,
    )

    @InjectPresenter
    lateinit var presenter: WithdrawTinkoffPresenter

    lateinit var binding: Views
    private var dialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_withdraw_tinkoff, null, false)
        binding = Views(
            root,
            root.findViewById<View>(R.id.toolbar) as MaterialToolbar,
            root.findViewById<View>(R.id.withdraw_account) as TextView,
            root.findViewById<View>(R.id.withdraw_info) as TextView,
            root.findViewById<View>(R.id.withdraw_amount) as FixedTextInputEditText,
            root.findViewById<View>(R.id.withdraw_button) as Button,
            root.findViewById<View>(R.id.withdraw_progress) as ProgressBar,
            root.findViewById<View>(R.id.withdraw_message_box) as MMessageBox,
        )
        setContentView(root)
        AppUtils.logActivityScreen(this, "WithdrawTinkoffActivity")

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.order_withdrawal)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.withdrawButton.setOnClickListener(ViewActionListener(this, 17))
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

    /** The withdrawal is accepted; closing the message closes the screen with RESULT_OK. */
    override fun showWithdrawOk() {
        dialog?.dismiss()
        val messageDialog = MessageDialog(this)
        messageDialog.onDismiss = ActionDispatcher(this, 1)
        dialog = MessageDialogBuilder(messageDialog, 5)
            .messageRes(R.string.withdraw_done)
            .positiveButton(R.string.ok)
            .create()
        dialog?.show()
    }

    override fun showError(message: String) {
        Toaster.showError(this, message)
    }

    override fun showMerchantNotFoundError() {
        Toaster.showError(this, getString(R.string.withdraw_merchant_not_found))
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

    override fun showMessageBox() {
        binding.messageBox.showState(MessageType.CONNECTION_ERROR)
    }

    /** The accounts to withdraw to; the first one is shown until one is selected. */
    override fun showAccounts(accounts: ArrayList<*>) {
        (accounts.firstOrNull() as? CardInfo)?.let { showSelectedAccount(it) }
    }

    override fun showHint(hint: String) {
        binding.infoText.text = hint
    }

    /** The SMS code has been requested: the info line asks for the code from the SMS. */
    override fun showAlfaSmsHint() {
        binding.infoText.setText(R.string.error_empty_field_sms_code)
    }

    override fun showLimits(limits: Pair<*, *>) {
        binding.contentView.hint = getString(R.string.withdraw_limits, limits.first.toString(), limits.second.toString())
    }

    /** An invalid amount or a missing recipient: the message goes under the amount input. */
    override fun showAddress(address: ErrorInfo) {
        binding.contentView.error = getString(address.code)
        binding.contentView.requestFocus()
    }

    override fun showTitle(title: String) {
        supportActionBar?.title = title
    }

    /** The shown account is the one withdrawn to: its number and id are kept for the button. */
    override fun showSelectedAccount(card: CardInfo) {
        presenter.pendingCredentials = Pair(card.number, card.id)
        binding.accountText.text = card.number
    }

    override fun openLink(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Clears the error box before the history reloads. */
    override fun close() {
        finish()
    }

    override fun hideContent() {
        binding.messageBox.hide()
    }
}
