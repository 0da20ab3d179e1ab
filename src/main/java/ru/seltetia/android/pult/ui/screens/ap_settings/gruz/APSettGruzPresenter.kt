/*
 * Runs a settings screen on top of APSettBasePresenter. On first attach it starts an asynchronous
 * load, fills the radius spinner from steps and state.step, and sets the editable and save flags
 * from the alert-order checks. Loading and saving both run ApSettingsLoadCoroutine in
 * presenterScope, with mode 0 for loading and 1 for saving. Each of the two runs is guarded by its
 * own Job, so a second call while one is running does nothing. isRefreshing, also reached as
 * isDialog, changes three paths: it skips the home-address reset on attach, forces a save run even
 * when nothing changed, and empties the layer list shown.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.gruz

import app.di.AppComponentHolder
import app.picker.ActionRunner
import app.common2.Feature
import app.common2.FeatureGate
import app.geozone.GeozoneHelper
import app.view.commands.ApSettingsLoadCoroutine
import app.view.commands.GruzView
import app.settings2.DriverHomeAddress
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.presenterScope
import app.orders4.ShiftRepository
import app.driver.settings.RadiusSettingsController
import ru.seltetia.android.pult.ui.screens.ap_settings.common.APSettBasePresenter
import app.coroutine.PultSettings
import app.util4.AlertOrdersDialogs
import app.util4.ErrorMessageMapper
import app.util4.IlsOrdersFeature
import app.model.GeozoneItem as GeozoneType
import app.settings3.NamedOption

@InjectViewState
class APSettGruzPresenter : APSettBasePresenter<GruzView>() {
    var selectedRadius = 0
    var isTomorrowAvailable = false
    var isRefreshing = false
    var loadJob: Job? = null
    var refreshJob: Job? = null
    var actionRunner: ActionRunner? = null
    /** The kind of the loaded settings; a nonzero kind keeps a local copy of the selection. */
    var kind = 0
    /**
     * Opened from the open-shift dialog: saving also opens the shift and sends no radius. The same
     * flag as isRefreshing, which the presenter reads.
     */
    var isDialog: Boolean
        get() = isRefreshing
        set(value) { isRefreshing = value }
    /** Run once the settings are saved (the open-shift dialog closes itself). */
    var afterSave: (() -> Unit)? = null

    // Home address as it was when the screen was opened
    val homeAddressPair = DriverHomeAddress.homeAddress
    val shiftRepository: ShiftRepository
    val apiErrorUtils: ErrorMessageMapper
    lateinit var geozoneHelper: GeozoneHelper
    val radiusSettings: RadiusSettingsController
    lateinit var pultSettings: PultSettings

    /**
     * Every dependency comes from AppComponentHolder at construction, so the component must be
     * ready before Moxy creates this presenter; the two lateinit fields are assigned here as well.
     */
    init {
        val component = AppComponentHolder.get()
        shiftRepository = component.shiftRepositoryProvider.get()
        apiErrorUtils = component.getApiErrorUtils()
        geozoneHelper = component.geozoneHelperProvider.get()
        radiusSettings = component.radiusSettingsProvider.get()
        pultSettings = component.pultSettingsProvider.get()
    }

    override fun getRepository(): PultSettings = pultSettings

    override fun onIlsStateChanged(isIlsAllowed: Boolean) {
        viewState.setEditable(isIlsAllowed)
    }

    override fun openIlsOrders() {
        viewState.showSuspendIlsDialog()
    }

    override fun loadBlock(position: Int, selected_ids: ArrayList<Int>, options: List<NamedOption>) {
        viewState.showSearchResults(options, selected_ids, position)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The load is launched, not awaited, so the spinner below is filled from the state as it
        // is before the load finishes.
        loadSettings()
        // The radius spinner lists the radius steps, as the taxi screen's does.
        viewState.showAddresses(steps)
        viewState.setAddressIndex(state.step)
        viewState.setEditable(AlertOrdersDialogs.shouldShowAlertOrdersDialog(IlsOrdersFeature.ILS_ORDERS))
        viewState.setSaveEnabled(AlertOrdersDialogs.shouldShowAlertOrdersDialog(IlsOrdersFeature.AUCTION_ORDERS))

        // GO_HOME geozone
        if (FeatureGate.isFeatureEnabled(Feature.GEOZONE_OFFER_ORDER_TO_HOME_GRUZ_OVERRIDE) && !isRefreshing) {
            viewState.resetHomeAddressState()
            val addr = DriverHomeAddress.homeAddress
            if (addr != null) {
                viewState.showMessage(addr.first)
            }
            return
        }
        viewState.updateHomeAddressState()
    }

    fun loadSettings() {
        val currentJob = loadJob
        // A load that is still running makes this call a no-op; a null, finished or cancelled job
        // lets a new load start.
        if (currentJob != null && currentJob.isActive) return
        loadJob = presenterScope.launch {
            // saveSettings does nothing until this flag is true, so saving works only after a load
            // coroutine has begun running.
            isTomorrowAvailable = true
            ApSettingsLoadCoroutine(this@APSettGruzPresenter, 0).execute()
        }
    }

    fun setRadius(radius: Int) {
        val current = state
        if (current.radius != radius) {
            current.radius = radius
            // indexOf gives -1 when the radius is not among steps; the view is told only when the
            // value actually changes.
            viewState.selectRadius(steps.indexOf(radius))
        }
    }

    fun saveSettings() {
        if (applyPendingBlock() && isTomorrowAvailable) {
            // Unchanged settings only show the saved message, except in dialog mode, where the
            // save coroutine runs anyway.
            if (state == initialState && !isRefreshing) {
                viewState.showSavedMessage()
            } else {
                val currentJob = refreshJob
                if (currentJob == null || !currentJob.isActive) {
                    refreshJob = presenterScope.launch {
                        ApSettingsLoadCoroutine(this@APSettGruzPresenter, 1).execute()
                    }
                }
            }
            val addr = DriverHomeAddress.homeAddress
            // Runs after either branch: the geozone home point is updated only for the GO_HOME
            // zone, and only when the address now differs from the one captured when the presenter
            // was built.
            if (GeozoneHelper.activeType == GeozoneType.GO_HOME && addr != null && homeAddressPair != addr) {
                geozoneHelper.setHomePoint(addr.second)
            }
        }
    }

    /** The address spinner's clamped index becomes the state's step. */
    fun updateAddressIndex(index: Int) {
        state.shiftCp = index
    }

    /** After a load: the blocks are rebuilt and the lists shown. */
    fun refreshBlocks() {
        rebuildBlocks()
        showTomorrowData()
    }

    fun showTomorrowData() {
        // In dialog mode the layer list is shown empty while the options are still passed through.
        val result = if (isRefreshing) emptyList() else state.layers
        viewState.showCityLists(result, state.options)
    }
}
