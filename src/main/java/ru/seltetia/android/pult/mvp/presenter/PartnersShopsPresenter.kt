/*
 * Presenter for partner shops and their filters that starts loading on first view attach. Loading
 * runs as one coroutine in presenterScope, guarded by loadJob so that calls made while it is
 * active launch nothing. updateShopLists rebuilds the visible shop list and passes it to the view
 * together with partnerShops and shopFilters. Only the shop list is filtered; the other two are
 * passed as they are.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import app.coroutines.PresenterCoroutine
import app.di.AppComponentHolder
import app.util4.ErrorMessageMapper
import app.model5.LocationInfo
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.orders4.PartnersShopsRepository
import app.coroutines3.SelectableItem
import app.mvp.view.EnterViewExtra

@InjectViewState
class PartnersShopsPresenter : MvpPresenter<EnterViewExtra>() {

    val shopRepository: PartnersShopsRepository
    val apiErrorUtils: ErrorMessageMapper

    var loadJob: Job? = null
    var secondaryJob: Job? = null
    val partnerShops: ArrayList<app.model5.QrCode> = ArrayList()
    val shopFilters: ArrayList<SelectableItem> = ArrayList()
    var pendingCount = 0
    var selectedIndex: Int = -1
    val shops: ArrayList<LocationInfo> = ArrayList()

    // Shops whose id belongs to an unselected filter are hidden
    fun updateShopLists() {
        // Collects the ids of filters whose selected flag is false, as a set, so each membership
        // test below is a hash lookup.
        val selectedItems = shopFilters.filterTo(ArrayList()) { !it.selected }.map(SelectableItem::id).toSet()
        // A shop is dropped when its third value equals such an id; e.g. filter 1 selected and
        // filter 2 unselected hides only shops whose third is 2, and with no filters every shop
        // stays.
        val filteredShops = shops.filterNotTo(ArrayList()) { it.third in selectedItems }
        viewState.showLists(filteredShops, partnerShops, shopFilters)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadShops()
    }

    fun loadShops() {
        if (loadJob != null && loadJob?.isActive == true) {
            return
        }
        loadJob = CoroutineLauncher.launch(presenterScope, null, null, PresenterCoroutine(this, null, 24), 3)
    }

    init {
        val appComponent = AppComponentHolder.appComponent
        shopRepository = appComponent.mailHolder.get() as PartnersShopsRepository
        apiErrorUtils = appComponent.createRouteClient()
    }

}
