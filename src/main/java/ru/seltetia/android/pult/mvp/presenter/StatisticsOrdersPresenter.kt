/*
 * Compares order statistics day by day between a selected week and the week before it.
 * setCurrentWeek stores the week, derives prevWeek as the seven days that start seven days
 * earlier, shows the period and calls loadOrders. loadOrders starts a load coroutine only when
 * none is running. showWeeklyStats reads orderStats, incomeMode and orderFilter to build seven
 * WeekInfo entries and a current-week total for the view. currentWeek and prevWeek are lateinit,
 * so showWeeklyStats throws if it runs before setCurrentWeek has received a non-null week.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.coroutines.PresenterCoroutine
import app.di.AppComponentHolder
import java.util.Calendar
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.order2.OrdersRepository
import app.coroutines3.WeekInfo
import app.statistics.StatisticsPeriod
import app.statistics.StatisticsType
import stats.ShiftStats
import app.utils.AppUtils
import app.mvp.view.StatisticsOrdersView

@InjectViewState
class StatisticsOrdersPresenter : MvpPresenter<StatisticsOrdersView>() {
	val repository: OrdersRepository
	/**
	 * The setter is renamed because on the JVM it would clash with setCurrentWeek(Pair?) below,
	 * which has the same erased signature.
	 */
	@set:JvmName("setCurrentWeekValue")
	lateinit var currentWeek: Pair<Calendar, Calendar>
	lateinit var prevWeek: Pair<Calendar, Calendar>
	/**
	 * When this is null or empty, every day gets 0 for both weeks and the total is 0.
	 */
	var orderStats: ArrayList<ShiftStats>? = null
	var loadJob: Job? = null
	var incomeMode = StatisticsType.INCOME
	var orderFilter = StatisticsPeriod.ALL
	
	init {
		this.repository = AppComponentHolder.getAppComponent().ordersRepositoryProvider.get() as OrdersRepository
	}
	
	fun showWeeklyStats() {
		val weekDates = arrayListOf<WeekInfo>()
		var weeklyTotal = 0
		// Day i of each week is counted from that week's first day, so the second element of each
		// pair never limits the loop.
		for (i in 0 until 7) {
			// Copies are used so that add does not move the stored week start itself.
			val currentDay = AppUtils.copyCalendar(currentWeek.first)
			val previousDay = AppUtils.copyCalendar(prevWeek.first)
			if (i > 0) {
				// Adding i moves each copy forward by i whole days.
				currentDay.add(Calendar.DAY_OF_WEEK, i)
				previousDay.add(Calendar.DAY_OF_WEEK, i)
			}
			var currentUsed = 0
			var previousUsed = 0
			orderStats?.takeIf {
				it.isNotEmpty()
			}?.forEach { stats ->
				val date = stats.date
				var secondAmount = stats.secondAmount
				var value = stats.firstAmount
				var secondCount = stats.secondCount
				var firstCount = stats.firstCount
				val secondType = stats.secondType
				val firstType = stats.firstType
				// records are matched to the day by day of year
				val currentTime = date.get(Calendar.DAY_OF_YEAR) == currentDay.get(Calendar.DAY_OF_YEAR)
				// Only the day of year is compared, so the year of stats.date plays no part in the
				// match.
				val previousTime = stats.date.get(Calendar.DAY_OF_YEAR) == previousDay.get(Calendar.DAY_OF_YEAR)
				if (currentTime || previousTime) {
					when (incomeMode.ordinal) {
						// one per matching record
						0 -> {
							val updated = when (orderFilter.ordinal) {
								0 -> 1
								// Filters 1 and 2 count a record when either of its payment types
								// equals the filter's code.
								1 -> if (firstType == orderFilter.code || secondType == orderFilter.code) 1 else 0
								2 -> if (firstType == orderFilter.code || secondType == orderFilter.code) 1 else 0
								// A record without a second payment has second type -1, which is no type.
								3 -> if ((firstType != 0 && firstType != 5) || (secondType != 0 && secondType != 5 && secondType != -1)) 1 else 0
								else -> throw NoWhenBranchMatchedException()
							}

							value = updated
						}
						// summed counts
						1 -> {
							val updated = when (orderFilter.ordinal) {
								0 -> firstCount + secondCount
								1, 2 -> {
									// Example: with filter code 2, firstType 2, firstCount 3,
									// secondType 2 and secondCount 1, the result is 4. With
									// firstType 1 instead, the result is 1.
									if (firstType != orderFilter.code) {
										firstCount = 0
									}
									if (secondType == orderFilter.code) {
										firstCount += secondCount
									}
									firstCount
								}
								3 -> {
									if (firstType == 0 || firstType == 5) {
										firstCount = 0
									}
									if (secondType != 0 && secondType != 5) {
										firstCount += secondCount
									}
									firstCount
								}
								else -> throw NoWhenBranchMatchedException()
							}
							value = updated
						}
						// summed amounts
						2 -> {
							val updated = when (orderFilter.ordinal) {
								// With no filter, the record's totalAmount is used rather than the
								// sum of the first and second amounts.
								0 -> stats.totalAmount
								1, 2 -> {
									if (firstType != orderFilter.code) {
										value = 0
									}
									if (secondType == orderFilter.code) {
										// Only a positive second amount is added. Example: a
										// matching first amount of 500 and a matching second
										// amount of -100 give 500.
										if (secondAmount > 0) {
											value += secondAmount
										}
									}
									value
								}
								3 -> {
									if (firstType == 0 || firstType == 5) {
										value = 0
									}
									if (secondType != 0 && secondType != 5) {
										if (secondAmount > 0) {
											value += secondAmount
										}
									}
									value
								}
								else -> throw NoWhenBranchMatchedException()
							}
							value = updated
						}
						else -> throw NoWhenBranchMatchedException()
					}
					// A record that matches both days is added to the current week only.
					if (currentTime) {
						currentUsed += value
					} else {
						previousUsed += value
					}
				}
			}
			// The weekly total sums only the current week's values.
			weeklyTotal += currentUsed
			weekDates.add(WeekInfo(currentUsed, previousUsed, currentDay))
		}
		viewState.showOrdersPage(weeklyTotal, weekDates)
	}
	
	fun loadOrders() {
		val job = loadJob
		if (job == null || !job.isActive) {
			loadJob = CoroutineLauncher.launch(presenterScope, null, null, PresenterCoroutine(this, null, 26), 3)
		}
	}
	
	fun setCurrentWeek(weekSelected: Pair<Calendar, Calendar>?) {
		// A null week is ignored: nothing is stored, shown or loaded.
		if (weekSelected != null) {
			currentWeek = weekSelected
			// Example: a week that starts on day 15 gives a previous week from day 8 to day 14.
			val previousWeekStart = AppUtils.copyCalendar(weekSelected.first)
			previousWeekStart.add(Calendar.DAY_OF_WEEK, -7)
			val previousWeekEnd = AppUtils.copyCalendar(previousWeekStart)
			previousWeekEnd.add(Calendar.DAY_OF_WEEK, 6)
			prevWeek = Pair(previousWeekStart, previousWeekEnd)
			viewState.showPeriod(currentWeek)
			loadOrders()
		}
	}
}
