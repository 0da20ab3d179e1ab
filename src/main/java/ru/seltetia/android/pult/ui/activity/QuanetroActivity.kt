package ru.seltetia.android.pult.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import G.f_2
import app.base.BaseMvpActivity
import app.booking.Booking
import app.coroutine.PultSettings
import app.model.TripSummary
import app.mvp.view.QuanetroView
import app.picker.MessageDialog
import app.ui.callbacks.InsetsPaddingListener
import app.ui.callbacks.QuanetroClickListener
import app.ui.callbacks.QuanetroInfoUpdater
import app.ui.callbacks.QuanetroSettingsAction
import app.ui.callbacks.QuanetroTariffUpdater
import app.util4.Toaster
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.QuanetroPresenter
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity

/**
 * The running trip: time, rating, distance and count of the calculation, the tariff, and the
 * buttons that start the calculation and close the order.
 */
class QuanetroActivity : BaseMvpActivity(), QuanetroView {

    @InjectPresenter
    lateinit var presenter: QuanetroPresenter

    lateinit var binding: Views

    /** The calculate-order confirmation while it is shown. */
    var alertDialog: MessageDialog? = null

    val pultSettings: PultSettings
        get() = presenter.pultSettings

    /** The views of the screen, a column of values under a toolbar, with a progress overlay. */
    class Views(context: Context) {
        val root = FrameLayout(context)
        val toolbar = MaterialToolbar(context)
        val timeView = TextView(context)
        val ratingView = TextView(context)
        val distanceView = TextView(context)
        val countView = TextView(context)
        val viewTvTariff = TextView(context).apply { visibility = View.GONE }
        val gpsErrorView = TextView(context).apply { visibility = View.GONE }
        val calculateButton = Button(context)
        val orderButton = Button(context).apply { visibility = View.GONE }
        val waitingProgress = ProgressBar(context).apply { visibility = View.GONE }
        val fullscreenProgress = ProgressBar(context).apply { visibility = View.GONE }

        init {
            val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
            val match = ViewGroup.LayoutParams.MATCH_PARENT
            column.addView(toolbar, LinearLayout.LayoutParams(match, wrap))
            for (view in listOf(timeView, ratingView, distanceView, countView, viewTvTariff, gpsErrorView)) {
                column.addView(view, LinearLayout.LayoutParams(match, wrap))
            }
            column.addView(waitingProgress, LinearLayout.LayoutParams(wrap, wrap).apply { gravity = Gravity.CENTER_HORIZONTAL })
            column.addView(calculateButton, LinearLayout.LayoutParams(match, wrap))
            column.addView(orderButton, LinearLayout.LayoutParams(match, wrap))
            root.addView(column, FrameLayout.LayoutParams(match, match))
            root.addView(fullscreenProgress, FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.paymentMode = intent.getIntExtra("EXTRA_SET_STATUS", presenter.paymentMode)
        binding = Views(this)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.calculateButton.setText(R.string.quanetro_calculate)
        binding.orderButton.setText(R.string.title_make_order)
        binding.calculateButton.setOnClickListener(QuanetroClickListener(this, 0))
        binding.orderButton.setOnClickListener(QuanetroClickListener(this, 1))
        f_2.p(binding.root, InsetsPaddingListener(this, 17))
    }

    override fun onStart() {
        super.onStart()
        visible = true
    }

    override fun onStop() {
        visible = false
        super.onStop()
    }

    override fun onDestroy() {
        alertDialog?.dismiss()
        alertDialog = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showOrderButton() {
        binding.orderButton.visibility = View.VISIBLE
    }

    override fun hideOrderButton() {
        binding.orderButton.visibility = View.GONE
    }

    override fun setOrderButtonVisible(z: Boolean) {
        binding.orderButton.visibility = if (z) View.VISIBLE else View.GONE
    }

    override fun setFullscreenVisible(z: Boolean) {
        binding.calculateButton.visibility = if (z) View.GONE else View.VISIBLE
    }

    override fun showFullscreenProgress() {
        binding.fullscreenProgress.visibility = View.VISIBLE
    }

    override fun hideFullscreenProgress() {
        binding.fullscreenProgress.visibility = View.GONE
    }

    override fun showWaitingProgress() {
        binding.waitingProgress.visibility = View.VISIBLE
    }

    override fun hideWaitingProgress() {
        binding.waitingProgress.visibility = View.GONE
    }

    override fun setQuanetroData(d: Double, i: Int, i2: Int, j: Long, j2: Long) {
        QuanetroInfoUpdater(this, j, d, j2, i, i2).run()
    }

    override fun writeTariff(booking: Booking?, d: Double) {
        QuanetroTariffUpdater(booking, this, d).run()
    }

    override fun showGpsDisabledError() {
        binding.gpsErrorView.setText(R.string.location_permission)
        binding.gpsErrorView.visibility = View.VISIBLE
    }

    override fun hideGpsDisabledError() {
        binding.gpsErrorView.visibility = View.GONE
    }

    override fun showErrorMessage(str: String) {
        Toaster.show(this, str)
    }

    override fun close() {
        finish()
    }

    /** The finished trip goes on to its ticket, with the status to set there. */
    override fun showItemDetails(i: Int, tripSummary: TripSummary) {
        startActivity(
            Intent(this, QuanetroTicketActivity::class.java)
                .putExtra("EXTRA_DATA_MODEL", tripSummary)
                .putExtra("EXTRA_SET_STATUS", i)
        )
    }

    /** The accepted calculation's trip goes on to its receipt, in ticket mode. */
    override fun setDestination(tripSummary: TripSummary) {
        startActivity(
            Intent(this, QuanetroTicketActivity::class.java)
                .putExtra("EXTRA_DATA_MODEL", tripSummary)
                .putExtra("EXTRA_IS_TICKET", true)
        )
    }

    override fun showCalculateOrderConfirmation() {
        alertDialog?.dismiss()
        val dialog = MessageDialog(this)
        dialog.message = getString(R.string.str_7f130233)
        dialog.onPositive = QuanetroSettingsAction(this, 0)
        dialog.onNegative = QuanetroSettingsAction(this, 1)
        dialog.onDismiss = { alertDialog = null }
        alertDialog = dialog.build()
        dialog.show()
    }

    /** The order form for the trip, with [orderOption] chosen when the settings give one. */
    override fun showOrder(orderOption: Int) {
        val intent = Intent(this, CreateOrderActivity::class.java)
        if (orderOption != 0) intent.putExtra("EXTRA_SELECTED_OPTIONS_IDS", intArrayOf(orderOption))
        startActivity(intent)
    }

    companion object {
        /** True while the screen is in front, so the trip notification is not shown over it. */
        @JvmStatic
        @set:JvmName("setScreenVisible")
        var visible = false
    }
}
