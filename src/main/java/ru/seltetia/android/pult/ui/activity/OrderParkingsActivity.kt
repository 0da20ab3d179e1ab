/*
 * Hosts the screen where parkings are chosen for an order and acts as the view of
 * OrderParkingsPresenter. On first creation, onCreate reads the intent extras, finishes at once if
 * no order id is present, copies the rest into presenter fields and starts loadParkings. The
 * presenter then drives the screen through the view callbacks: setParkings fills the type spinner,
 * setAvailableParkings fills the list, and showParkingDetails removes an entry from it. Back and
 * up navigation are held back while the presenter's refreshJob is active, and close reports a
 * result built from presenter state.
 */
package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import moxy.presenter.InjectPresenter
import app.adapter.ParkingTypesSpinnerAdapter
import app.util.AppUtils
import app.base.BaseMvpActivity
import app.ui.callbacks.InsetsPaddingListener
import callbacks.ParkingsActionListener
import app.ui.callbacks.ParkingsClickListener
import callbacks.PriceFocusChangeListener
import colors.ColorResolver
import app.dispatch.AndroidCompatUtils.Companion.getParcelableExtraSafe
import databinding.ActivityOrderParkingsBinding
import app.di3.DeviceUtils
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.events.ItemSelectedListener
import insets.InsetsUtils
import app.dispatch3.UiActionDispatcher as ParkingItemListener
import app.ui.picker.MessageType
import data.model.MenuEntry
import data.model.NamedCode
import app.maps.util.PaymentType
import recycler.setupLayoutManager
import work.scheduling.WindowUtils
import app.text.DecimalInputFilter
import app.decoration.DividerDecoration
import app.util4.ToastDuration
import app.util4.Toaster
import app.util4.AppHelpers.Companion.formatBalance
import app.mvp.view.OrderParkingsView
import app.picker.MessageDialog
import app.picker.PultAdapter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.OrderParkingsPresenter

class OrderParkingsActivity : BaseMvpActivity(3), OrderParkingsView {

	@field:InjectPresenter
	lateinit var presenter: OrderParkingsPresenter
	/**
	 * Null until onCreate creates it; until then setParkings does nothing.
	 */
	private var typesAdapter: ParkingTypesSpinnerAdapter? = null
	private var parkingsAdapter: PultAdapter? = null
	/**
	 * Both dialogs are built lazily on first use and reused afterwards; onDestroy dismisses them.
	 */
	private var errorDialog: MessageDialog? = null
	private var infoDialog: MessageDialog? = null

	lateinit var binding: ActivityOrderParkingsBinding

	override fun showMessage(
		error: String) {
		if (errorDialog == null) {
			// Built only once; later calls reuse this dialog and just replace its message text.
			errorDialog = DialogBuilder(MessageDialog(this), 5).apply {
				setTitleRes(R.string.error_title)
				setPrimaryButton(
					R.string.close, ParkingsActionListener(this@OrderParkingsActivity, 1))
				setSecondaryButton(R.string.ok, null)
			}.build()
		}
		errorDialog?.setMessageText(error)
		errorDialog?.show()
	}

	/**
	 * The placeholder string takes position 0, so the type at list index i shows at spinner
	 * position i+1. For example, two types give three spinner items.
	 */
	override fun setParkings(types: List<*>) {
		this.typesAdapter.let {
			val items = arrayListOf<String>()
			items.add(getString(R.string.select_type_default))
			if (types.isNotEmpty()) {
				// Every element must be a NamedCode or the cast throws.
				items.addAll(types.map { type -> (type as NamedCode).name })
			}
			it?.items = items
			it?.notifyDataSetChanged()
		}
	}

	override fun setAvailableParkings(parkings: List<*>) {
		this.parkingsAdapter?.let {
			// Elements that are not MenuEntry are dropped, as are selected entries. For example,
			// five entries with two selected leave three rows.
			val adapterParkings = parkings.filterIsInstance<MenuEntry>().filter { !it.isSelected }
			// The adapter's own list is cleared and refilled in place rather than replaced.
			val items = it.items as MutableList<MenuEntry>
			items.clear()
			items.addAll(adapterParkings)
		}
		this.parkingsAdapter?.notifyDataSetChanged()
	}

	/**
	 * Matching is by sortOrder, count and note, not by identity. Only the first match is removed,
	 * and if nothing matches the list is left untouched.
	 */
	override fun showParkingDetails(parking: MenuEntry) {
		val adapter = this.parkingsAdapter ?: return
		val items = adapter.items as MutableList<MenuEntry>
		val position = items.indexOfFirst {
			it.sortOrder == parking.sortOrder &&
				it.count == parking.count &&
				it.note == parking.note
		}
		if (position != -1) {
			items.removeAt(position)
			// A targeted notification, so only the removed row is updated instead of the whole
			// list.
			adapter.notifyItemRemoved(position)
		}
	}

	override fun hideProgress() {
		binding.progressView.visibility = View.GONE
	}

	override fun showProgress() {
		binding.progressView.visibility = View.VISIBLE
	}

	override fun showSetParkingsError() {
		if (infoDialog == null) {
			infoDialog = DialogBuilder(MessageDialog(this), 5).apply {
				setTitleRes(R.string.error_title)
				setMessageRes(R.string.set_parkings_error_message)
				setPrimaryButton(R.string.ok, null)
			}.build()
		}
		infoDialog?.show()
	}

	override fun showSavingProgress() {
		binding.submitButton.showLoading()
	}

	override fun hideSavingProgress() {
		binding.submitButton.hideLoading()
	}

	override fun hideMessageBox() {
		binding.messageBox.hide()
	}

	override fun showMessageBox() {
		binding.messageBox.showState(MessageType.CONNECTION_ERROR)
	}

	override fun showContent() {
		binding.contentLayout.visibility = View.VISIBLE
	}

	override fun hideContent() {
		binding.contentLayout.visibility = View.GONE
	}

	override fun hideParkingsList() {
		binding.recyclerView.visibility = View.GONE
	}

	override fun showParkingsList() {
		binding.recyclerView.visibility = View.VISIBLE
	}

	override fun hideEmptyParkings() {
		binding.emptyText.visibility = View.GONE
	}

	override fun showEmptyParkings() {
		binding.emptyText.visibility = View.VISIBLE
	}

	override fun close() {
		// The result is OK when the presenter is not loading parkings or has pending zones. For
		// example, isLoadingParkings true and hasPendingZones false gives CANCELED. pageIndex is
		// returned under "result_parking_price" in both cases.
		val pair = Pair(!this.presenter.isLoadingParkings || this.presenter.hasPendingZones, this.presenter.pageIndex)
		val intent = Intent()
		intent.putExtra("result_parking_price", pair.second)
		setResult(if (pair.first) Activity.RESULT_OK else Activity.RESULT_CANCELED, intent)
		finish()
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Called before the content view is set. The listener attached to the root below then
		// deals with insets.
		WindowUtils.setDecorFitsSystemWindows(window, false)

		binding = ActivityOrderParkingsBinding.inflate(layoutInflater)
		setContentView(binding.root)
		AppUtils.logActivityScreen(this, "OrderParkingsActivity")
		InsetsUtils.applyInsetsListener(binding.root, InsetsPaddingListener(this, 13))

		this.setSupportActionBar(binding.toolbar)
		val actionBar = this.supportActionBar
		if (actionBar != null) {
			actionBar.setTitle(R.string.balance_promotion_title)
			actionBar.setDisplayHomeAsUpEnabled(true)
		}

		// Moxy keeps the presenter across recreation, so the extras are copied and loading is
		// started only on first creation.
		if (savedInstanceState == null) {
			// A value of -1 marks a missing extra and is turned into null by takeIf.
			val orderId = this.intent
				.getLongExtra("extra_order_id", -1L).takeIf { it != -1L }
			val cityId = this.intent
				.getIntExtra("extra_city_id", -1).takeIf { it != -1 }
			val paymentType: PaymentType? = this.intent
				.getParcelableExtraSafe("extra_payment_type", PaymentType::class.java)
			val totalPrice = this.intent
				.getIntExtra("extra_total_price", -1).takeIf { it != -1 }
			val parkingPrice = this.intent
				.getIntExtra("extra_parking_price", -1).takeIf { it != -1 }

			// Without an order id the screen closes before the presenter is given any data.
			if (orderId == null) {
				this.finish()
				return
			}

			// load data
			this.presenter.lastUpdateTime = orderId
			this.presenter.selectedIndex = cityId ?: -1
			this.presenter.currentParking = paymentType
			this.presenter.selectedParkingId = totalPrice ?: -1
			this.presenter.selectedZoneId = parkingPrice ?: -1

			this.presenter.loadParkings()
		}

		with(binding) {
			submitLayout.setOnClickListener(ParkingsClickListener(this@OrderParkingsActivity, 0))
			submitButton.setOnClickListener(ParkingsClickListener(this@OrderParkingsActivity, 1))
			priceInput.onFocusChangeListener = PriceFocusChangeListener()
			priceInput.hint = formatBalance(false)

			val settings = DeviceUtils.instance?.settingsOrDefault
			// Decimal places allowed in the price follow the currency's pricePrecision, falling
			// back to 0 when settings are unavailable.
			priceInput.filters = arrayOf<InputFilter>(DecimalInputFilter(settings?.currency?.pricePrecision ?: 0))
			val currency = DeviceUtils.instance?.settingsOrDefault?.currency?.icon ?: ""
			currencyLabel.text = currency

			typesAdapter = ParkingTypesSpinnerAdapter(this@OrderParkingsActivity)
			zoneSpinner.adapter = typesAdapter
			zoneSpinner.onItemSelectedListener = ItemSelectedListener(this@OrderParkingsActivity, 2)

			this@OrderParkingsActivity.parkingsAdapter = PultAdapter(
				this@OrderParkingsActivity, ParkingItemListener(this@OrderParkingsActivity, 19))
			recyclerView.isNestedScrollingEnabled = false
			setupLayoutManager(recyclerView, 1)
			recyclerView.adapter = this@OrderParkingsActivity.parkingsAdapter
			// 1dp divider converted to pixels
			val dividerHeight = (1 * resources.displayMetrics.density + 0.5f).toInt()
			recyclerView.addItemDecoration(
				DividerDecoration(dividerHeight, ColorResolver.getColor(this@OrderParkingsActivity, R.color.divider)))
			messageBox.setOnActionClickListener(ParkingsActionListener(this@OrderParkingsActivity, 0))
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Dismissing here keeps the cached dialogs from outliving the activity.
		errorDialog?.dismiss()
		infoDialog?.dismiss()
	}

	override fun onBackPressed() {
		val refreshJob = this.presenter.refreshJob
		// While the refresh job runs, back only shows a toast and the screen stays open.
		if (refreshJob != null && refreshJob.isActive) {
			Toaster.show(this, R.string.distributing_money_message, ToastDuration.SHORT)
			return
		}
		super.onBackPressed()
	}

	/**
	 * Any menu item, not only home, is handled here. It finishes the screen unless the refresh job
	 * is active, and in both cases the superclass result is returned.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		val refreshJob = this.presenter.refreshJob
		if (refreshJob != null && refreshJob.isActive) {
			Toaster.showError(this, getString(R.string.distributing_money_message))
		} else {
			this.finish()
		}
		return super.onOptionsItemSelected(item)
	}
}
