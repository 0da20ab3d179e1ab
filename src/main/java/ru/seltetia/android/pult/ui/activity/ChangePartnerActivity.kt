package ru.seltetia.android.pult.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.balance.FieldTextWatcher
import app.base.BaseMvpActivity
import app.mvp.view.ChangePartnerView
import app.picker.MessageDialog
import app.ui.callbacks.ChangePartnerClickListener
import app.ui.callbacks.ChangePartnerStateTask
import app.ui.callbacks.InsetsPaddingListener
import app.ui.callbacks.PartnerAdapter
import app.ui.picker.MessageType
import app.util.AppUtils
import app.util4.Toaster
import com.google.android.material.appbar.MaterialToolbar
import insets.InsetsUtils
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.ChangePartnerPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox

/**
 * Change of the driver's partner (franchise): the partners are listed, can be searched by name,
 * and the chosen one is sent after confirmation. A sent change stays pending as the active request.
 */
class ChangePartnerActivity : BaseMvpActivity(3), ChangePartnerView {

    /** The views of the screen. */
    class Views(
        val root: View,
        val toolbar: MaterialToolbar,
        val searchInput: EditText,
        val searchProgress: ProgressBar,
        val recyclerView: RecyclerView,
        val messageBox: MMessageBox,
        val progress: ProgressBar,
        val refreshButton: Button,
        val confirmButton: Button,
    )

    @InjectPresenter
    lateinit var presenter: ChangePartnerPresenter

    lateinit var binding: Views
    val adapter = PartnerAdapter()

    /** The confirmation dialog, built on the first confirm click and reused. */
    var loadingDialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_change_partner, null, false)
        binding = Views(
            root,
            root.findViewById<View>(R.id.toolbar) as MaterialToolbar,
            root.findViewById<View>(R.id.partner_search) as EditText,
            root.findViewById<View>(R.id.partner_search_progress) as ProgressBar,
            root.findViewById<View>(R.id.partner_list) as RecyclerView,
            root.findViewById<View>(R.id.partner_message_box) as MMessageBox,
            root.findViewById<View>(R.id.partner_progress) as ProgressBar,
            root.findViewById<View>(R.id.partner_refresh_button) as Button,
            root.findViewById<View>(R.id.partner_confirm_button) as Button,
        )
        setContentView(root)

        AppUtils.logActivityScreen(this, "ChangePartnerActivity")
        AppUtils.logScreenOpen(this)
        InsetsUtils.setInsetsListener(binding.root, InsetsPaddingListener(this, 2))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.prof_choosePartner)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        binding.messageBox.putMessage(
            MessageType.EMPTY,
            getString(R.string.message_empty_list),
            getString(R.string.refresh),
        )
        binding.messageBox.dismissCallback = ChangePartnerStateTask(this, 0)

        // Typing three or more characters searches the partners after a pause.
        binding.searchInput.addTextChangedListener(FieldTextWatcher(this, 4))
        binding.confirmButton.setOnClickListener(ChangePartnerClickListener(this, 0))
        binding.refreshButton.setOnClickListener(ChangePartnerClickListener(this, 1))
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
        loadingDialog?.dismiss()
    }

    /**
     * Puts the partners of [partners] (id to name) into the list. An id that is neither a number
     * nor a numeric text is left out; the selection is kept only if its partner is still listed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setItems(partners: Map<*, *>) {
        adapter.items.clear()
        for ((key, value) in partners) {
            val id = (key as? Number)?.toInt() ?: key?.toString()?.toIntOrNull() ?: continue
            adapter.items.add(id to value?.toString())
        }
        if (adapter.items.none { it.first == adapter.selectedId }) {
            adapter.selectedId = -1
        }
        adapter.notifyDataSetChanged()
    }

    override fun showPartners(partners: Map<*, *>) {
        setItems(partners)
        showSearchResults()
    }

    override fun showSearchFilters(filters: Map<*, *>) {
        setItems(filters)
    }

    override fun showSearchResults() {
        binding.messageBox.hide()
        binding.recyclerView.visibility = View.VISIBLE
    }

    override fun showActiveRequest() {
        // While a change is pending the list can't be used; the partners can only be reloaded.
        binding.searchInput.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.confirmButton.visibility = View.GONE
        binding.refreshButton.visibility = View.VISIBLE
    }

    override fun hideActiveRequest() {
        binding.searchInput.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.VISIBLE
        binding.confirmButton.visibility = View.VISIBLE
        binding.refreshButton.visibility = View.GONE
    }

    override fun showMessageBox() {
        binding.messageBox.showState(MessageType.EMPTY)
    }

    override fun hideMessageBox() {
        binding.messageBox.hide()
    }

    override fun showProgress() {
        binding.progress.visibility = View.VISIBLE
        binding.confirmButton.isEnabled = false
        binding.refreshButton.isEnabled = false
    }

    override fun hideProgress() {
        binding.progress.visibility = View.GONE
        binding.confirmButton.isEnabled = true
        binding.refreshButton.isEnabled = true
    }

    override fun showSearchProgress() {
        binding.searchProgress.visibility = View.VISIBLE
    }

    override fun hideSearchProgress() {
        binding.searchProgress.visibility = View.GONE
    }

    override fun showMessage(message: String?) {
        Toaster.showError(this, message.orEmpty())
    }

    /** A failed load: the connection error box offers a retry, and the reason is shown. */
    override fun showWarning(warning: String?) {
        binding.messageBox.showState(MessageType.CONNECTION_ERROR)
        Toaster.showError(this, warning.orEmpty())
    }
}
