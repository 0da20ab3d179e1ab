package ru.seltetia.android.pult.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.appbar.MaterialToolbar
import G.f_2
import app.base.BaseMvpActivity
import app.card.CardInfo
import app.common2.ErrorInfo
import app.common2.LayerHelper
import app.dispatch3.UiActionDispatcher
import app.mvp.view.RefillBalanceView
import app.order.adapter.PaymentMethod
import app.picker.MessageDialog
import app.ui.callbacks.ActionRunnable
import app.ui.callbacks.RefillBalanceAction
import app.ui.callbacks.RefillBalanceHandler
import app.ui.callbacks.ViewActionListener
import app.util4.Toaster
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.RefillBalancePresenter

/**
 * Refilling the balance: the amount, the payment method or saved card, and the payment itself.
 * Closes with RESULT_OK once the refill has gone through.
 */
class RefillBalanceActivity : BaseMvpActivity(), RefillBalanceView {

    @InjectPresenter
    lateinit var presenter: RefillBalancePresenter

    lateinit var binding: Views

    /** The payment confirmation, built on the first tap on the pay button. */
    var confirmDialog: MessageDialog? = null

    private var progressDialog: AlertDialog? = null

    /** The views of the screen: amount, method and pay button under a toolbar. */
    class Views(context: Context) {
        val root = FrameLayout(context)
        val toolbar = MaterialToolbar(context)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val amountInput = EditText(context).apply { inputType = InputType.TYPE_CLASS_NUMBER }
        /** The same view as amountInput. */
        val viewEdAmount: View = amountInput
        val methodView = TextView(context)
        val payButton = Button(context)
        val messageView = TextView(context).apply { visibility = View.GONE }
        val refillProgress = ProgressBar(context).apply { visibility = View.GONE }
        val loadingProgress = ProgressBar(context).apply { visibility = View.GONE }

        init {
            val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
            val match = ViewGroup.LayoutParams.MATCH_PARENT
            for (view in listOf(amountInput, methodView, payButton)) {
                content.addView(view, LinearLayout.LayoutParams(match, wrap))
            }
            content.addView(refillProgress, LinearLayout.LayoutParams(wrap, wrap).apply { gravity = Gravity.CENTER_HORIZONTAL })
            val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            column.addView(toolbar, LinearLayout.LayoutParams(match, wrap))
            column.addView(content, LinearLayout.LayoutParams(match, wrap))
            column.addView(messageView, LinearLayout.LayoutParams(match, wrap))
            root.addView(column, FrameLayout.LayoutParams(match, match))
            root.addView(loadingProgress, FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = Views(this)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.balance_refill_title)
        binding.payButton.setText(R.string.transaction_type_16)
        binding.payButton.setOnClickListener(ViewActionListener(this, 4))
        // A tap on the method reloads the list of methods to choose from.
        binding.methodView.setOnClickListener { RefillBalanceAction(this, 0).invoke() }
        binding.messageView.setOnClickListener { RefillBalanceAction(this, 0).invoke() }
        f_2.p(binding.root) { view, insets -> RefillBalanceHandler(this, 0).invoke(view, insets) }
    }

    override fun onDestroy() {
        progressDialog?.dismiss()
        confirmDialog?.dismiss()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showPaymentMethods(methodList: List<Any?>) {
        @Suppress("UNCHECKED_CAST")
        val methods = methodList.filterIsInstance<Pair<*, *>>().filter { it.first is PaymentMethod } as List<Pair<PaymentMethod, String?>>
        if (methods.isEmpty() || isFinishing) return
        val names = methods.map { (method, card) -> methodName(method, card) }
        AlertDialog.Builder(this)
            .setTitle(R.string.balance_refill_message)
            .setItems(names.toTypedArray()) { _, which ->
                val (method, card) = methods[which]
                RefillBalanceHandler(this, 1).invoke(method, card)
            }
            .show()
    }

    /** A saved card goes by its name (its masked number); a row without a card by its method. */
    private fun methodName(method: PaymentMethod?, cardId: String?): String =
        presenter.cards.firstOrNull { method == PaymentMethod.CARD && it.id == cardId }?.number
            ?: getString(method?.text ?: R.string.payment)

    override fun showSelectedCard(card: CardInfo) {
        binding.methodView.text = card.number
    }

    /** The selected payment method and its card id ("set_selected_method"). */
    override fun showAmount(intStringPair: Pair<Any?, Any?>) {
        binding.methodView.text = methodName(intStringPair.first as? PaymentMethod, intStringPair.second as? String)
    }

    override fun showRefillDetails(refillBalanceDetails: ErrorInfo) {
        binding.messageView.text = getString(refillBalanceDetails.code)
        binding.messageView.visibility = View.VISIBLE
    }

    override fun showRefillProgress() {
        binding.refillProgress.visibility = View.VISIBLE
        binding.payButton.isEnabled = false
        val hideKeyboard: Runnable = ActionRunnable(target = this, kind = 1)
        binding.root.post(hideKeyboard)
    }

    override fun hideRefillProgress() {
        binding.refillProgress.visibility = View.GONE
        binding.payButton.isEnabled = true
    }

    override fun showLoadingProgress() {
        binding.loadingProgress.visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        binding.loadingProgress.visibility = View.GONE
    }

    override fun showLoadingProgressDialog() {
        if (progressDialog == null && !isFinishing) {
            progressDialog = AlertDialog.Builder(this)
                .setView(ProgressBar(this))
                .setCancelable(false)
                .show()
        }
    }

    override fun hideLoadingProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun showContent() {
        binding.content.visibility = View.VISIBLE
    }

    override fun hideContent() {
        binding.content.visibility = View.GONE
    }

    override fun showMessageBox() {
        binding.messageView.setText(R.string.connection_error)
        binding.messageView.visibility = View.VISIBLE
    }

    override fun hideMessageBox() {
        binding.messageView.visibility = View.GONE
    }

    override fun showErrorMessage(message: String) {
        Toaster.show(this, message)
    }

    override fun showWarningMessage(message: String) {
        Toaster.show(this, message)
    }

    override fun showSuccessMessage(message: String) {
        Toaster.show(this, message)
    }

    override fun openPaymentLink(url: String) {
        LayerHelper.openLink(this, url)
    }

    override fun openAddCardPage(url: String) {
        @Suppress("DEPRECATION")
        startActivityForResult(Intent(this, AddBankCardActivity::class.java).putExtra("EXTRA_PAGE_URL", url), REQUEST_ADD_CARD)
    }

    /** A card added on its page (RESULT_OK) is offered with the others: the cards load again. */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADD_CARD && resultCode == RESULT_OK) {
            presenter.loadPaymentMethods()
        }
    }

    /** The refill went through; OK closes the screen with RESULT_OK. */
    override fun showRefillOk() {
        if (isFinishing) return
        val ok = UiActionDispatcher(this, 21)
        AlertDialog.Builder(this)
            .setMessage(R.string.balance_refill_title)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> ok.invoke(null) }
            .show()
    }

    private companion object {
        const val REQUEST_ADD_CARD = 1
    }
}
