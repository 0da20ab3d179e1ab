package ru.seltetia.android.pult.mvp.presenter

import app.di.AppComponentHolder
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView
import app.orders4.BalanceService
import android.content.Context
import android.content.Intent
import app.statistics.StatisticsType
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import ru.seltetia.android.pult.ui.activity.statistics.StatisticsOrdersActivity

/**
 * This presenter is typed to plain MvpView, so it sends no view commands. Its view state is
 * EmptyViewState.
 */
@InjectViewState
class StatisticsPresenter : MvpPresenter<MvpView>() {
    
    private val context: Context = AppComponentHolder.getAppComponent().context

    /** The auto statistics card opens the order statistics screen on its income chart. */
    fun openAutoStatistics() = openOrdersStatistics(StatisticsType.INCOME)

    /** The proceed card opens the order statistics screen on its revenue chart. */
    fun openProceedStatistics() = openOrdersStatistics(StatisticsType.REVENUE)

    /** The shifts card opens the paid shifts screen. */
    fun openShiftsStatistics() {
        context.startActivity(Intent(context, PaidShiftsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun openOrdersStatistics(type: StatisticsType) {
        val intent = Intent(context, StatisticsOrdersActivity::class.java)
        intent.putExtra("EXTRA_TYPE_STR", type.name)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    init {
        val component = AppComponentHolder.getAppComponent()
        val balanceService = component.balanceServiceProvider.get() as BalanceService
        component.createRouteClient()
    }
}
