/*
 * Gives Moxy a new StatisticsOrdersViewState, which records the commands sent to a
 * StatisticsOrdersView.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.StatisticsOrdersViewState

open class `StatisticsOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
	public override fun getViewState(): MvpViewState<out MvpView> {
		return StatisticsOrdersViewState()
	}
}
