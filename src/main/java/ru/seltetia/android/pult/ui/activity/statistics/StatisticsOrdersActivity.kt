/*
 * Shows one week of order statistics as a bar chart, with a period spinner, a total line, and
 * loading and error states. onCreate inflates the layout, gathers its views into a
 * MinimalkasBinding, resolves the chart colors and weekday names, reads the statistics type from
 * the intent, and wires the week selector, retry action and spinner. After that the presenter
 * drives the screen through the StatisticsOrdersView callbacks. showOrdersPage turns each WeekInfo
 * into one labeled chart column. It reads the colors and days_of_week, so it depends on onCreate
 * having run first.
 */
package ru.seltetia.android.pult.ui.activity.statistics

import G.f_2
import app.base.BaseMvpActivity
import app.adapter.CommonSpinnerAdapter
import app.coroutines3.WeekInfo
import app.events.ItemSelectedListener
import app.locale.LocaleUtils
import app.map3.DelegatingCallbacks
import app.model4.Bar
import app.model4.LabeledBuffer
import app.mvp.view.StatisticsOrdersView
import app.nav.MinimalkasBinding
import app.ui.callbacks.InsetsPaddingListener
import app.ui.picker.MessageType
import app.util.AppUtils
import app.util4.PriceFormatter2
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.Spinner

import androidx.constraintlayout.widget.ConstraintLayout

import colors.ColorResolver

import com.google.android.material.appbar.MaterialToolbar

import java.util.Calendar

import moxy.presenter.InjectPresenter

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.StatisticsOrdersPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.WeekSelectorView
import ru.seltetia.android.pult.ui.view.charts.BarChartsView

import app.statistics.StatisticsPeriod
import app.statistics.StatisticsType

import work.scheduling.WindowUtils

class StatisticsOrdersActivity : BaseMvpActivity(3), StatisticsOrdersView {

	companion object {
		const val DEFAULT_INDEX: Int = 0
	}

	@InjectPresenter
	lateinit var presenter: StatisticsOrdersPresenter
	lateinit var binding: MinimalkasBinding
	/**
	 * This is read once, when the activity is built, so a screen left open past midnight still
	 * marks the earlier day as today.
	 */
	private val todayDayOfYear = Calendar.getInstance()[Calendar.DAY_OF_YEAR]

	/**
	 * These colors stay zero until onCreate resolves them from color resources.
	 */
	private var labelColor = 0
	private var todayLabelColor = 0
	private var incomeBarColor = 0
	private var expenseBarColor = 0
	private var revenueBarColor = 0
	private var todayBarColor = 0
	private var highlightBarColor = 0

	/**
	 * shortWeekdays is indexed by Calendar.DAY_OF_WEEK (1 to 7) and leaves index 0 unused, so a
	 * date's day-of-week can index it directly.
	 */
	private lateinit var days_of_week: Array<String>

	/**
	 * INCOME stays the type unless the EXTRA_TYPE_STR extra names another constant.
	 */
	private var statisticsType = StatisticsType.INCOME
	/**
	 * The unchecked cast assumes that the presenter always passes a pair of Calendar start and end
	 * values.
	 */
	override fun showPeriod(week: Pair<*, *>) {
		binding.weekSelector.setSelectedWeek(week as Pair<Calendar, Calendar>)
	}

	override fun showStatistics(payment: StatisticsPeriod) {
		// This works because the spinner items are built from StatisticsPeriod.values() in
		// declaration order, so an ordinal equals the spinner position.
		binding.typeSpinner.setSelection(payment.ordinal)
		when (payment) {
			StatisticsPeriod.WEEK -> {
				binding.titleView.setText(R.string.statistics_find_title_week)
			}

			StatisticsPeriod.YEAR -> {
				binding.titleView.setText(R.string.statistics_find_title_year)
			}

			StatisticsPeriod.MONTH -> {
				binding.titleView.setText(R.string.statistics_find_title_month)
			}

			StatisticsPeriod.ALL -> {
				binding.titleView.setText(R.string.statistics_find_title_all)
			}
		}

	}

	override fun showLoadingProgress() {
		binding.loadingView.visibility = View.VISIBLE
	}

	override fun hideLoadingProgress() {
		binding.loadingView.visibility = View.GONE
	}

	override fun showMessageBox() {
		binding.messageBox.hide()
	}

	override fun hideMessageBox() {
		binding.messageBox.showState(MessageType.CONNECTION_ERROR)
	}

	override fun showContent() {
		binding.contentView.visibility = View.VISIBLE
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		WindowUtils.setDecorFitsSystemWindows(
			window,
			false
		)
		// Bind the layout's views; a missing one is reported by its resource name.
		val view = layoutInflater.inflate(2131558478, null, false)
		fun findRequired(id: Int): View =
			com.bumptech.glide.d_2.x(view, id)
				?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
		findRequired(2131362825)
		val chartsView = findRequired(2131362990) as BarChartsView
		val contentView = findRequired(2131363012) as ScrollView
		val backgroundView = findRequired(2131363140)
		val messageBox = findRequired(2131363163) as MMessageBox
		val root = view as ConstraintLayout
		val loadingView = findRequired(2131363283) as FrameLayout
		val typeSpinner = findRequired(2131363317) as Spinner
		val toolbar = findRequired(2131363347) as MaterialToolbar
		findRequired(2131363348)
		val titleView = findRequired(2131363422) as FontableTextView
		val totalView = findRequired(2131363537) as FontableTextView
		val weekSelector = findRequired(2131363567) as WeekSelectorView
		// binding must be assigned before setContentView and before every later step, because all
		// of them reach views through it.
		val newBinding = MinimalkasBinding()
		newBinding.root = root
		newBinding.chartsView = chartsView
		newBinding.contentView = contentView
		newBinding.backgroundView = backgroundView
		newBinding.messageBox = messageBox
		newBinding.loadingView = loadingView
		newBinding.typeSpinner = typeSpinner
		newBinding.toolbar = toolbar
		newBinding.titleView = titleView
		newBinding.totalView = totalView
		newBinding.weekSelector = weekSelector
		binding = newBinding
		setContentView(binding.root)
		AppUtils.logActivityScreen(this, "StatisticsOrdersActivity")

		f_2.p(
			binding.root,
			InsetsPaddingListener(
				this,
				27
			)
		)

		ColorResolver.getColor(this, R.color.profitBackgroundColor)
		ColorResolver.getColor(this, R.color.expenseBackgroundColor)
		labelColor = ColorResolver.getColor(this, R.color.labelTextColor)
		todayLabelColor = ColorResolver.getColor(this, R.color.todayLabelTextColor)
		incomeBarColor = ColorResolver.getColor(this, R.color.incomeBarColor)
		expenseBarColor = ColorResolver.getColor(this, R.color.expenseBarColor)
		revenueBarColor = ColorResolver.getColor(this, R.color.revenueBarColor)
		todayBarColor = ColorResolver.getColor(this, R.color.todayBarColor)
		highlightBarColor = ColorResolver.getColor(this, R.color.highlightBarColor)

		setSupportActionBar(binding.toolbar)
		supportActionBar?.setTitle(R.string.orders_list_header_value)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)


		val formatSymbols = java.text.DateFormatSymbols(LocaleUtils.getLocale(this))
		days_of_week = formatSymbols.shortWeekdays

		// A missing extra, an empty extra or one that matches no constant name leaves the default
		// INCOME in place.
		val typeStr = intent.getStringExtra("EXTRA_TYPE_STR")
		if ((typeStr?.length ?: 0) > 0) {
			for (type in StatisticsType.values()) {
				if (type.name == typeStr) {
					statisticsType = type
					break
				}
			}
		}

		// This replaces the generic title set above with one for the type, and picks the
		// background shape for the header area.
		when (statisticsType) {
			StatisticsType.INCOME -> {
				supportActionBar?.setTitle(R.string.orders_list_header_value)
				binding.backgroundView.setBackgroundResource(R.drawable.profit_background_shape)
			}

			StatisticsType.REVENUE -> {
				supportActionBar?.setTitle(R.string.orders_list_header_salary)
				binding.backgroundView.setBackgroundResource(R.drawable.revenue_background_shape)
			}

			StatisticsType.AVERAGE -> {
				supportActionBar?.setTitle(R.string.statistics_average_title)
				binding.backgroundView.setBackgroundResource(R.drawable.expense_background_shape)
			}
		}

		// The presenter is seeded only on first creation, so a recreated activity keeps the
		// presenter's current week and mode.
		if (savedInstanceState == null) {
			presenter.setCurrentWeek(binding.weekSelector.currentWeek)
			presenter.incomeMode = statisticsType
		}

		binding.weekSelector.setOnWeekChangedListener(DelegatingCallbacks(this))
		// The message box action lets the user retry the load.
		binding.messageBox.onActionClickListener = {
			presenter.loadOrders()
		}

		// The spinner labels come from each period's titleRes and follow the same order used by
		// showStatistics.
		val spinnerAdapter = CommonSpinnerAdapter(this)
		val types: List<StatisticsPeriod> = StatisticsPeriod.values().toList()
		spinnerAdapter.items = types.map {
			getString(it.titleRes)
		}

		binding.typeSpinner.setAdapter(spinnerAdapter)
		binding.typeSpinner.setOnItemSelectedListener(ItemSelectedListener(this, 4))
	}

	/**
	 * Every menu item, not only the up arrow, closes the screen.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		finish()
		return super.onOptionsItemSelected(item)
	}

	override fun showOrdersPage(priceSumm: Int, data: List<WeekInfo>) {
		// INCOME and REVENUE totals are money amounts, formatted without a fraction, while AVERAGE
		// shows the plain integer.
		if (statisticsType == StatisticsType.INCOME || statisticsType == StatisticsType.REVENUE) {
			val formatter = PriceFormatter2(priceSumm)
			formatter.showFraction = false
			binding.totalView.text = getString(R.string.search_total_summ, formatter.format())
		} else {
			binding.totalView.text = getString(R.string.search_total_summ, priceSumm.toString())
		}

		val newData = ArrayList<LabeledBuffer>()
		// Each WeekInfo becomes one column: its label comes from the entry's weekday, and it holds
		// an optional highlight bar plus the main bar.
		for (week in data) {
			val weekDate = week.current_week_date
			val weekValue = week.weekNumber

			// Only the day-of-year is compared, so this is true for the entry that falls on the
			// date captured in todayDayOfYear.
			val isTodayWeek = weekDate[Calendar.DAY_OF_YEAR] == todayDayOfYear
			val labelColor = if (isTodayWeek) todayLabelColor else labelColor
			val barColor: Int
			val buffer = LabeledBuffer(
				days_of_week[weekDate[Calendar.DAY_OF_WEEK]],
				labelColor
			)
			// A highlight bar is added only when yearNumber exceeds weekNumber. For example, 500
			// against 300 gives a highlight bar of 500 placed before the main bar of 300. Equal or
			// smaller values add no highlight bar.
			if (week.yearNumber > weekValue) {
				val highlight = Bar(week.yearNumber)
				highlight.color = highlightBarColor
				buffer.items.add(highlight)
			}
			val text: String
			if (statisticsType == StatisticsType.INCOME || statisticsType == StatisticsType.REVENUE) {
				val formatter2 = PriceFormatter2(weekValue)
				formatter2.showFraction = false
				text = formatter2.format()
			} else {
				text = weekValue.toString()
			}

			// Today's color takes priority over the type color, and AVERAGE falls through to
			// expenseBarColor.
			barColor = if (isTodayWeek) {
				todayBarColor
			} else if (statisticsType == StatisticsType.INCOME) {
				incomeBarColor
			} else if (statisticsType == StatisticsType.REVENUE) {
				revenueBarColor
			} else {
				expenseBarColor
			}
			val bar = Bar(weekValue)
			bar.color = barColor
			bar.label = text
			buffer.items.add(bar)
			newData.add(buffer)
		}
		// The whole list is handed over at once, so the chart shows exactly the entries of this
		// call.
		binding.chartsView.set_data(newData)
	}
}
