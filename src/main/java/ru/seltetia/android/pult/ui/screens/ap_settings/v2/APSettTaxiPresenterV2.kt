package ru.seltetia.android.pult.ui.screens.ap_settings.v2

import app.coroutine.PultSettings
import app.di.AppComponentHolder
import app.driver.settings.RadiusSettingsController
import app.firebase.status.BaseStatus
import app.firebase.status.IntKey
import app.firebase.status.SettingsGroupItem
import app.firebase.status.StatusKey as SettingsHeaderItem
import app.firebase.status.SettingsOptionItem
import app.firebase.status.SettingsSingleItem
import app.firebase.status.SettingsTariffItem
import app.firebase.status.SettingsItem
import app.orders4.ShiftRepository
import app.settings3.NamedOption
import dialogs.DialogCallback
import app.taxi.settings.TaxiSettingsLoader
import app.taxi.settings.TaxiSettingsView
import app.ui.insets.TariffSelection
import app.util4.AlertOrdersDialogs
import app.util4.ErrorMessageMapper
import app.util4.IlsOrdersFeature
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.presenterScope
import ru.seltetia.android.pult.ui.screens.ap_settings.common.APSettBasePresenter

@InjectViewState
class APSettTaxiPresenterV2 : APSettBasePresenter<TaxiSettingsView>() {
    companion object {
        /**
         * The flags land on different fields per type. Options use selected as isSelected and
         * managed as locked (not editable), and ignore isRemote. Tariffs use selected as isEditable,
         * managed as isSelected and isRemote as isSelectedByDefault. Any other BaseStatus subtype is
         * returned unchanged.
         */
        fun copyWithFlags(
            item: BaseStatus,
            selected: Boolean,
            managed: Boolean,
            isRemote: Boolean
        ): BaseStatus = when (item) {
            is SettingsOptionItem -> item.copy(isSelected = selected, isEditable = !managed)
            is SettingsTariffItem -> item.copy(isEditable = selected, isSelected = managed, isSelectedByDefault = isRemote)
            else -> item
        }

        /**
         * Passes the item's isEnabled as selected. Tariffs keep their isSelectedByDefault, and
         * options pass false, which their branch ignores.
         */
        fun updateItem(
            v: APSettTaxiPresenterV2,
            item: BaseStatus,
            isManaged: Boolean,
        ): BaseStatus = copyWithFlags(item,
            item.isEnabled,
            isManaged,
            (item as? SettingsTariffItem)?.isSelectedByDefault ?: false)

        /**
         * An option with no entry in cachedLocks is returned unchanged. Only the tariff matching
         * managedId is marked selected, and others are never cleared.
         */
        fun markSelected(cachedLocks: HashMap<Int, Boolean>, managedId: Int, it: BaseStatus): BaseStatus = when(it) {
            is SettingsOptionItem -> cachedLocks[it.optionId]?.let { isEnabled -> it.copy(isEditable = !isEnabled) } ?: it
            is SettingsTariffItem -> if (it.tariffId == managedId) it.copy(isSelected = true) else it
            else -> it
        }
    }

    var isPending = false
    lateinit var orderRepository: ShiftRepository
    lateinit var apiErrorUtils: ErrorMessageMapper
    var itemType = 0

    lateinit var router: RadiusSettingsController
    lateinit var pultSettings: PultSettings

    var filter: DialogCallback? = null
    var items: List<SettingsItem> = emptyList()
    var needsReload = false
    var hasChanges = false
    /** True while loadData's load runs. */
    var isActive = false
    var loadJob: Job? = null
    var refreshJob: Job? = null

    override fun getRepository() = pultSettings

    /** The row with only its own selection set; its other flags stay. */
    fun withSelected(item: Any, selected: Boolean): BaseStatus = when (item) {
        is SettingsOptionItem -> item.copy(isSelected = selected)
        is SettingsTariffItem -> item.copy(isSelected = selected)
        else -> item as BaseStatus
    }

    /** The settings' options with the given ids, for the required-options dialog. */
    fun requiredOptionNames(ids: List<Int>): List<NamedOption> =
        getRepository().getSettingsOrDefault().options.filter { it.id in ids }

    override fun onIlsStateChanged(enabled: Boolean) {
        viewState.setSaveEnabled(enabled, false)
    }

    override fun openIlsOrders() {
        viewState.showSuspendIlsDialog()
    }

    override fun loadBlock(
        params: Int,
        selected_ids: ArrayList<Int>,
        options: List<NamedOption>
    ) {
        viewState.showSearchResults(options, selected_ids, params)
    }

    /**
     * The lateinit dependencies are assigned here, so reading them before the first attach throws.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val component = AppComponentHolder.getAppComponent()
        orderRepository = component.shiftRepositoryProvider.get()
        apiErrorUtils = component.getApiErrorUtils()
        router = component.radiusSettingsControllerProvider.get()
        pultSettings = component.pultSettingsProvider.get()

        loadData()
        val messageId = AlertOrdersDialogs.shouldShowAlertOrdersDialog(IlsOrdersFeature.ILS_ORDERS)
        viewState.setSaveEnabled(messageId, true)
        val closeBehavior = AlertOrdersDialogs.shouldShowAlertOrdersDialog(IlsOrdersFeature.AUCTION_ORDERS)
        viewState.setOverlayEnabled(closeBehavior, true)
    }

    /** Runs [change] on this presenter, for the load flags that loadData sets around a load. */
    inline fun updateState(change: APSettTaxiPresenterV2.() -> Unit) = change()

    /**
     * Skips while a load runs. isActive brackets the load, and needsReload is copied to
     * overlayImeAnimation only after it finishes.
     */
    fun loadData() {
        if (loadJob?.isActive == true) {
            return
        }
        loadJob = presenterScope.launch {
            updateState {
                isActive = true
            }

            TaxiSettingsLoader(this@APSettTaxiPresenterV2, 0).run()
            updateState {
                isActive = false
            }
            state.overlayImeAnimation = needsReload
        }
    }


    /**
     * Writes every item's current value into state first, since the comparison with initialState
     * below depends on it. Headers carry no value.
     */
    fun refreshItems() {
        val cachedData = state

        items.forEach { item ->
            when(item) {
                is SettingsHeaderItem -> {}
                is SettingsGroupItem -> { item.items.forEach { TariffSelection.applyUpdate(cachedData, it as BaseStatus) } }
                is SettingsSingleItem -> { TariffSelection.applyUpdate(cachedData, item.item) }
            }
        }

        if (applyPendingBlock()) {
            // A reload needs a difference or hasChanges, plus needsReload and no refresh already
            // running. An unchanged state only shows the saved message.
            if (state != initialState || hasChanges) {
                if (needsReload) {
                    if (refreshJob?.isActive != true) {
                        refreshJob = presenterScope.launch { TaxiSettingsLoader(this@APSettTaxiPresenterV2, 1).run() }
                    }
                }
            } else {
                viewState.showSavedMessage()
            }
        }
    }

}
