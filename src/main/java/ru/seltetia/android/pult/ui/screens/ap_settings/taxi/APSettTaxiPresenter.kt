/*
 * Drives the taxi settings screen on top of APSettBasePresenter's state handling. On first attach,
 * it launches the options load, fills the spinner with the steps and sets both switches from the
 * alert flags. Loading and saving run as separate jobs in presenterScope, and each is guarded so
 * that only one job of its kind is active. onSettingsChanged is the save entry point, reached from
 * the fragment's refreshData and from onPositiveAction. It either reports that nothing changed or
 * starts the save job.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.taxi

import app.util4.ErrorMessageMapper
import app.di.AppComponentHolder
import app.util4.IlsOrdersFeature
import app.util4.AlertOrdersDialogs
import app.orders4.ShiftRepository
import app.di.AppComponentHolder as ComponentHolder
import dialogs.DialogCallback
import moxy.InjectViewState
import moxy.presenterScope
import app.order2.OrdersRepository as OrdersManager
import app.coroutine.PultSettings
import app.orders4.ShiftRepository as TaxiRepository
import ru.seltetia.android.pult.ui.screens.ap_settings.common.APSettBasePresenter
import kotlinx.coroutines.Job
import app.settings3.NamedOption
import app.driver.settings.RadiusSettingsController
import app.coroutines.CoroutineLauncher as TaskLauncher
import app.events.ScreenView as APSettTaxiView
import taxisettings.LoadOptionsJob

@InjectViewState
class APSettTaxiPresenter : APSettBasePresenter<APSettTaxiView>() {
    val apiErrorUtils: ErrorMessageMapper = AppComponentHolder.getAppComponent().getApiErrorUtils()

    /**
     * Read by onSettingsChanged: while this is false, no save job is launched even when the state
     * differs.
     */
    var needsRefresh: Boolean = false
    /**
     * Set by the fragment's setupForDialog; when it is true, an unchanged state does not end in
     * the saved message.
     */
    var bannerHidden: Boolean = false
    /**
     * Set to true by the fragment's enableOpenShiftMode.
     */
    var changed: Boolean = false
    var useStep: Int = 0
    /**
     * Stored by the fragment's setCallback.
     */
    var optionsCallback: DialogCallback? = null
    var loadJob: Job? = null
    /**
     * Kept apart from loadJob, so a running load does not block a save.
     */
    var saveJob: Job? = null

    val taxiRepository: TaxiRepository
    val zoneProvider: ShiftRepository
    val ordersManager: OrdersManager
    val apSettingsHolder: RadiusSettingsController
    lateinit var pultSettings: PultSettings

    init {
        val component = ComponentHolder.component()
        taxiRepository = component.shiftRepositoryProvider.get()
        zoneProvider = component.zoneProvider.get() as ShiftRepository
        ordersManager = component.ordersRepositoryProvider.get()
        apSettingsHolder = component.apSettingsHolderProvider.get()
        pultSettings = component.pultSettingsProvider.get()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadOptions()

        viewState.setItems(steps)
        // In the fragment, the ILS flag drives ms1 and the auction flag drives ms; each flag says
        // whether that alert dialog should show.
        viewState.setButtonsEnabled(AlertOrdersDialogs.shouldShowAlertOrdersDialog(IlsOrdersFeature.ILS_ORDERS))
        viewState.setLoading(AlertOrdersDialogs.shouldShowAlertOrdersDialog(IlsOrdersFeature.AUCTION_ORDERS))
    }

    fun loadOptions() {
        // A load that is still running makes this a no-op, while a finished one allows a reload,
        // as onNegativeAction uses.
        if (loadJob?.isActive == true) return

        loadJob = TaskLauncher.launch(presenterScope, null, null, LoadOptionsJob(this, null, 0), 3)
    }

    override fun onIlsStateChanged(enabled: Boolean) {
        // Keeps the ms1 switch in step with later ILS changes.
        viewState.setButtonsEnabled(enabled)
    }

    override fun loadBlock(
        theme: Int,
        selected_ids: ArrayList<Int>,
        options: List<NamedOption>
    ) {
        // Passes the block straight to the view with the arguments reordered: options, selected
        // IDs, then theme.
        viewState.showSearchResults(options, selected_ids, theme)
    }

    fun onSettingsChanged() {
        // If applyPendingBlock returns false, nothing happens. If it returns true and the state
        // equals initialState outside dialog mode, only the saved message shows. Otherwise, a save
        // starts only when needsRefresh is set and no save is active.
        if (applyPendingBlock()) {
            if (state == initialState && !bannerHidden) {
                viewState.showSavedMessage()
                return
            }
            if (needsRefresh && saveJob?.isActive != true) {
                saveJob = TaskLauncher.launch(presenterScope, null, null, LoadOptionsJob(this, null, 1), 3)
            }
        }
    }

    /**
     * The base presenter reads its settings through this method.
     */
    override fun getRepository(): PultSettings = pultSettings

    override fun openIlsOrders() {
        viewState.showSuspendIlsDialog()
    }

    /** The cannot-save sheet's action: the save is tried again. */
    fun onPositiveAction() {
        onSettingsChanged()
    }

    /** The message box's action after a failed load: the options are loaded again. */
    fun onNegativeAction() {
        loadOptions()
    }
}
