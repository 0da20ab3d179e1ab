/*
 * Gives Moxy a new FormViewState as the view state behind SupportDialogPresenter's FormView.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.FormViewState

open class `SupportDialogPresenter$$ViewStateProvider` : ViewStateProvider() {
	public override fun getViewState(): MvpViewState<out MvpView> {
		return FormViewState()
	}
}
