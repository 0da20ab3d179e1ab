package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseMvpActivity
import app.common2.ErrorInfo
import app.mvp.view.FuelCardsView
import app.order.adapter.CardWrapper
import app.picker.MessageDialog
import app.picker.PultAdapter
import app.ui.callbacks.FuelCardClickHandler
import app.ui.callbacks.FuelCardsAction
import app.ui.callbacks.FuelCardsClickListener
import app.ui.callbacks.InsetsPaddingListener
import app.ui.picker.MessageType
import app.util.AppUtils
import app.util4.Toaster
import databinding.ActivityFuelCardsBinding
import id.VehicleRecord
import insets.InsetsUtils
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.FuelCardsPresenter
import work.scheduling.WindowUtils

/**
 * Fuel cards screen: lists the driver's cards and refills the chosen one with a sum typed into a
 * dialog. The injected presenter drives all of its visible state through FuelCardsView.
 */
class FuelCardsActivity : BaseMvpActivity(3), FuelCardsView {

    @field:InjectPresenter
    lateinit var presenter: FuelCardsPresenter

    lateinit var binding: ActivityFuelCardsBinding

    var adapter: PultAdapter? = null

    /** The enter-sum dialog, built on first show and reused; FuelCardsAction reads its input. */
    var dialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)

        binding = ActivityFuelCardsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppUtils.logActivityScreen(this, "FuelCardsActivity")
        InsetsUtils.applyInsetsListener(binding.root, InsetsPaddingListener(this, 5))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setTitle(R.string.fuel_cards_title)
            it.setDisplayHomeAsUpEnabled(true)
        }

        with(binding) {
            adapter = PultAdapter(
                this@FuelCardsActivity,
                FuelCardClickHandler(this@FuelCardsActivity),
                FuelCardsClickListener(this@FuelCardsActivity)
            )
            recyclerView.layoutManager = LinearLayoutManager(this@FuelCardsActivity)
            recyclerView.adapter = adapter
            // The message box's action button loads the cards again.
            val reload = FuelCardsAction(this@FuelCardsActivity, 0)
            messageBox.setOnClickListener { reload() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showCards(list: List<*>) {
        val adapter = adapter ?: return
        @Suppress("UNCHECKED_CAST")
        val items = adapter.items as ArrayList<CardWrapper?>
        items.clear()
        items.addAll(list.filterIsInstance<VehicleRecord>().map { CardWrapper(it) })
        adapter.notifyDataSetChanged()
    }

    override fun showProgress() {
        binding.progressView.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.progressView.visibility = View.GONE
    }

    override fun showMessageBox() {
        binding.messageBox.showState(MessageType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        binding.messageBox.hide()
    }

    override fun clearMessageBox() {
        binding.messageBox.hide()
        binding.infoText.text = null
        binding.infoText.visibility = View.GONE
    }

    override fun showInfoText(msg: String) {
        binding.infoText.text = msg
        binding.infoText.visibility = View.VISIBLE
    }

    override fun showErrorText(msg: String) {
        Toaster.showError(this, msg)
    }

    override fun showCodedMessage(code: Int, msg: String) {
        Toaster.showError(this, getString(R.string.fuel_cards_coded_error, code, msg))
    }

    override fun showCardDetails(info: ErrorInfo) {
        Toaster.showErrorDetails(this, info)
    }

    override fun showCardLimit(limit: Int) {
        showRefillError(getString(R.string.fuel_cards_limit_error, limit))
    }

    override fun showCardCount(count: Int) {
        showRefillError(getString(R.string.fuel_cards_count_error, count))
    }

    override fun showCardBalance(cardNumber: Int, balance: Int) {
        showRefillError(getString(R.string.fuel_cards_balance_error, cardNumber, balance))
    }

    override fun showRefillError(msg: String) {
        // With the sum dialog open the error goes under its input; otherwise it is a toast.
        val dialog = dialog
        if (dialog != null && dialog.isShowing()) {
            dialog.setFootnote(msg)
        } else {
            Toaster.showError(this, msg)
        }
    }

    override fun showRefillProgress() {
        dialog?.setFootnote(null)
        dialog?.setLoading(true)
    }

    override fun hideRefillProgress() {
        dialog?.setLoading(false)
    }

    override fun showRefillSuccess() {
        dialog?.dismiss()
        Toaster.show(this, R.string.fuel_cards_refill_success)
    }

    override fun showEnterSumDialog() {
        if (dialog == null) {
            dialog = MessageDialog(this).apply {
                setTitleRes(R.string.balance_refill_title)
                inputHint = getString(R.string.fuel_cards_refill_hint)
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // The dialog stays open while the refill runs, so progress and errors show in it.
                autoDismiss = false
                positiveText = getString(R.string.ok)
                negativeText = getString(R.string.cancel)
                onPositive = FuelCardsAction(this@FuelCardsActivity, 1)
                onNegative = FuelCardsAction(this@FuelCardsActivity, 2)
            }.build()
        }
        dialog?.setFootnote(null)
        dialog?.show()
    }

    override fun hideEnterSumDialog() {
        dialog?.dismiss()
    }
}
