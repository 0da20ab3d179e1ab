/*
 * Presenter that shows motivation plans from a shared SyncManager, registering itself as a
 * listener on first view attach and removing itself on destroy. Loading either renders the cached
 * state or asks for a new sync. Results then come back through the listener callbacks, which drive
 * the view. showMotivationItems takes the history and plan lists, drops plans already in history,
 * and shows both. When there is nothing to list, it hides the dialog instead.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.camera.MotivationLists
import app.common2.ErrorInfo
import app.di.AppComponentHolder
import moxy.InjectViewState
import moxy.MvpPresenter
import app.planning.PaymentPlan
import sync.MotivationListener
import app.sync.SyncManager
import app.mvp.view.NewMotivationView

@InjectViewState
class NewMotivationPresenter : MvpPresenter<NewMotivationView>(), MotivationListener {

    /**
     * The cast throws ClassCastException while the presenter is built if the provider yields
     * anything other than a SyncManager.
     */
    val newMotivationHelper: SyncManager = AppComponentHolder.appComponent.telemetryProvider.get() as SyncManager

    // Shows the cached data while it is still fresh, otherwise requests a new sync
    fun loadMotivation() {
        val currentState = newMotivationHelper.cachedState
        // For example, with a 60000 ms interval and a last sync 61000 ms ago, 61000 > 60000 and a
        // sync is requested; an age exactly equal to the interval still counts as fresh.
        if (currentState == null || System.currentTimeMillis() - newMotivationHelper.lastSyncTime > newMotivationHelper.syncIntervalMillis) {
            val requested = SyncManager.requestSync(newMotivationHelper, 2)
            // A refused request renders the empty state by passing null to showMotivationItems.
            if (!requested) {
                showMotivationItems(null)
            }
        } else {
            showMotivationItems(newMotivationHelper.cachedState)
        }
    }

    override fun showMotivation(error: ErrorInfo?) {
        viewState.showProgress()
        viewState.hideMessageBox()
        if (error != null) {
            viewState.showErrorInfo(error)
        }
    }

    override fun showMotivationItems(
        motivationList: MotivationLists?
    ) {
        // Only a non-null list with a pending retry takes the message variant; null input always
        // takes showBlackListError.
        if (motivationList != null && newMotivationHelper.retryPending) {
            viewState.showBlackListErrorMessage()
        } else {
            viewState.showBlackListError()
        }
        viewState.showProgress()
        if (motivationList != null) {
            val excludedList = motivationList.historyPlans
            val basicList = motivationList.plans
            if (basicList.isNotEmpty()) {
                viewState.showMessageBox()
                // Items with an id that is already in the excluded list are left out
                val excludedId = excludedList.map(PaymentPlan::id)
                // Plans with an empty id are always kept; e.g. plans a, b, c against history b
                // leaves a and c.
                val filteredList = basicList.filterTo(ArrayList()) { task ->
                    task.id.isEmpty() || !excludedId.contains(task.id)
                }
                viewState.showItemLists(excludedList, filteredList)
                // Returning here skips hideMessageBoxDialog, so that runs only for null input or
                // an empty plan list.
                return
            }

        }
        viewState.hideMessageBoxDialog()
    }


    override fun refreshView() {
        viewState.showMessageBox()
        viewState.hideProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        newMotivationHelper.removeListener(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Registering before loadMotivation lets a sync started by that call report back to this
        // presenter.
        newMotivationHelper.addListener(this)
        loadMotivation()
    }

}
