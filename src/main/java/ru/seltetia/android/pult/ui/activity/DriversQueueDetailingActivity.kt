package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.auto.AutoConfig
import app.balance.ClickDispatcher
import app.base.BaseMvpActivity
import app.dialogs.MessageDialogBuilder
import app.lorrabex.adapters.MultiViewAdapter
import app.model.DriverQueueFilter
import app.mvp.view.SessionView
import app.picker.MessageDialog
import app.ui.callbacks.InsetsPaddingListener
import app.ui.picker.MessageType
import app.util.AppUtils
import com.bumptech.glide.g_2
import databinding.ActivityDriversQueueDetailingBinding
import insets.InsetsUtils
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.DriversQueueDetailingPresenter
import work.scheduling.WindowUtils

/**
 * Drivers queue screen: the driver's places in the queue by car type and the queue itself under
 * the presenter's filter. A tap on the places shows the selected driver's details.
 */
class DriversQueueDetailingActivity : BaseMvpActivity(3), SessionView {

    companion object {
        /** The list position meaning "no driver selected". */
        const val DEFAULT_POSITION = -1
    }

    @field:InjectPresenter
    lateinit var presenter: DriversQueueDetailingPresenter

    lateinit var binding: ActivityDriversQueueDetailingBinding

    internal var adapter: MultiViewAdapter? = null

    var detailsDialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)

        binding = ActivityDriversQueueDetailingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppUtils.logActivityScreen(this, "DriversQueueDetailingActivity")
        InsetsUtils.applyInsetsListener(binding.root, InsetsPaddingListener(this, 3))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setTitle(R.string.drivers_queue_title)
            it.setDisplayHomeAsUpEnabled(true)
        }

        with(binding) {
            adapter = MultiViewAdapter(this@DriversQueueDetailingActivity)
            recyclerView.layoutManager = LinearLayoutManager(this@DriversQueueDetailingActivity)
            recyclerView.adapter = adapter
            positionsText.setOnClickListener(ClickDispatcher(this@DriversQueueDetailingActivity, 28))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        detailsDialog?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Shows the driver's place in the queue for each car type, one line each. */
    override fun showAvatar(positionMap: g_2) {
        val text = positionMap.map.entries.joinToString("\n") {
            getString(R.string.drivers_queue_position, it.key.toString(), it.value.toString())
        }
        binding.positionsText.text = text
        binding.positionsText.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Shows the selected driver's place in the filtered queue and radius. */
    override fun showPaymentDetails(autoConfig: AutoConfig, driverQueueFilter: DriverQueueFilter) {
        @Suppress("UNCHECKED_CAST")
        val drivers = adapter?.items as? List<Any?>
        val place = (drivers?.indexOf(autoConfig) ?: -1) + 1
        val message = getString(
            R.string.drivers_queue_details,
            place,
            autoConfig.radius
        )
        detailsDialog?.dismiss()
        detailsDialog = MessageDialogBuilder(MessageDialog(this), 5)
            .titleRes(R.string.drivers_queue_title)
            .message(message)
            .positiveButton(R.string.close)
            .create()
        detailsDialog?.show()
    }

    override fun close() {
        finish()
    }

    /**
     * Replaces the queue rows with [items] and scrolls to [rideStatus], the selected row, when it
     * is not [DEFAULT_POSITION].
     */
    override fun showItems(rideStatus: Int, items: List<*>, delimiterEnabled: Boolean) {
        val adapter = adapter ?: return
        @Suppress("UNCHECKED_CAST")
        val rows = adapter.items as ArrayList<Any?>
        rows.clear()
        rows.addAll(items)
        adapter.notifyDataSetChanged()
        if (items.isEmpty()) {
            binding.messageBox.putMessage(MessageType.CUSTOM, getString(R.string.drivers_queue_empty))
            binding.messageBox.showState(MessageType.CUSTOM)
        } else {
            binding.messageBox.hide()
        }
        if (rideStatus != DEFAULT_POSITION && rideStatus < items.size) {
            binding.recyclerView.scrollToPosition(rideStatus)
        }
    }

    /** Tells that no driver of the queue passes [error]. */
    override fun showError(error: DriverQueueFilter) {
        binding.messageBox.putMessage(MessageType.CUSTOM, getString(R.string.drivers_queue_empty))
        binding.messageBox.showState(MessageType.CUSTOM)
    }
}
