package ru.seltetia.android.pult.mvp.presenter.layers

import app.maps.util.AppType
import app.maps.util.VehicleType
import cards.CardType
import app.belmedor.HexoAccumulator as CoefficientInfo
import app.di.AppComponentHolder
import app.common2.LayerHelper
import app.coroutine.PultSettings as PultSettingsHolder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import moxy.InjectViewState
import moxy.MvpPresenter
import app.settings.AppSettings
import app.orders4.WorkRepository
import app.view.orders.LayerCoefficientsView
import app.coroutines4.CoefficientsLoadTask

/**
 * Drives a layer that shows either coefficients or orders, chosen by layerType. The ids, filter
 * and cached data live in the companion, so every instance shares them.
 */
@InjectViewState
class LayerCoefficientsPresenter : MvpPresenter<LayerCoefficientsView>() {
    val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    private var repository: WorkRepository? = null
    var active = false
    var loadJob: Job? = null
    private var updateJob: Job? = null
    private var loaded = false

    /** Whether the last reload check saw the driver's auto type changed; one reload per change. */
    var autoTypeChanged = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        repository = AppComponentHolder.appComponent.workRepositoryProvider.get() as WorkRepository
        // Any layerType other than "TYPE_COEFFICIENTS" shows the orders layer.
        if (layerType == "TYPE_COEFFICIENTS") {
            viewState.showHexoFilterButton()
        } else {
            viewState.hideHexoFilterButton()
        }
        updateCoefficientList()
        // The auto type selector starts hidden. Only updateView can show it.
        viewState.hideClassesFilter()
    }

    fun updateCoefficientList() {
        if (layerType == "TYPE_COEFFICIENTS") {
            val types = coeffTypeList
            // The filter counts as active only for a partial selection. For example, 2 of the 3
            // types is active, while 0 or all 3 is inactive.
            if (types.isNotEmpty() && types.size != coeffTypes.size) {
                viewState.showHexoFilterBadge()
            } else {
                viewState.hideHexoFilterBadge()
            }
            viewState.setCarClasses(types)
        } else {
            viewState.hideHexoFilterBadge()
        }
    }

    fun updateView() {
        // A defaultId of -1 means no id is set, so the selector stays hidden.
        if (defaultId != -1) {
            if (!VehicleType.GRUZ.equals(
                    AppType.findOrDefault(
                        AppType.UNKNOWN,
                        AppSettings.getString("APP_TYPE", "UNKNOWN")
                    ).vehicleType
                )
            ) {
                val autoTypes: Collection<*> =
                    PultSettingsHolder.instance?.getSettingsOrDefault()?.typesAutoWhichCanTake ?: emptySet<Any>()
                if (autoTypes.isNotEmpty()) {
                    viewState.showClassesFilter()
                } else {
                    viewState.hideClassesFilter()
                    // With no auto types to pick from, an earlier choice is dropped and the
                    // display falls back to defaultId.
                    selectedId = null
                }
            } else {
                viewState.hideClassesFilter()
            }
        } else {
            viewState.hideClassesFilter()
        }
        // The reason name always follows the chosen or default id, even when freight apps take
        // coefficients from pendingId.
        val shownId: Int = selectedId ?: defaultId
        // Freight apps show the pending id's coefficients while one is set
        val coefficientId = if (VehicleType.GRUZ.equals(
                AppType.findOrDefault(
                    AppType.UNKNOWN,
                    AppSettings.getString("APP_TYPE", "UNKNOWN")
                ).vehicleType
            ) && pendingId > 0
        ) pendingId else selectedId ?: defaultId
        // An id with no entry gives null info, so the view gets null items and zero values.
        val info = coefficientsById[coefficientId]
        viewState.setHexoCars(info?.hexos)
        viewState.setSelectedClassName(LayerHelper.getReasonName(shownId))
        if (layerType == "TYPE_ORDERS") {
            viewState.showErrorMessage(info?.maxDriveTime ?: 0)
        } else {
            viewState.setMaxCoefficients(
                info?.maxIncCoeff ?: 0.0,
                info?.maxFix ?: 0L,
                info?.maxMinGuarantee ?: 0L,
                rate,
                period
            )
        }
    }

    /**
     * Freight apps never get the auto type dialog.
     */
    fun showIfNotGruz() {
        if (!VehicleType.GRUZ.equals(
                AppType.findOrDefault(
                    AppType.UNKNOWN,
                    AppSettings.getString("APP_TYPE", "UNKNOWN")
                ).vehicleType
            )
        ) {
            viewState.showDialog(defaultId, selectedId)
        }
    }

    /** Decodes the cached coefficients again for the current layer type and shows them. */
    suspend fun reloadCoefficients() = CoefficientsLoadTask(this).run()

    /** The periodic check: starts a new load when the auto type changed or the data is outdated. */
    suspend fun updateCoefficients() = CoefficientsLoadTask(this).reloadIfNeeded(System.currentTimeMillis())

    /**
     * Loads the hexagon data from the server (see [WorkRepository.loadCoefficients]), keeps it
     * with the car type it was loaded for and the values the layer shows beside it, and decodes
     * it. A failed load keeps the data loaded before.
     */
    suspend fun loadCoefficients() {
        val json = repository?.loadCoefficients() ?: return
        // "hexos" holds the Base64 text that CoefficientsLoadTask decodes with CoefficientsCodec.
        cachedAppType = json.optString("hexos", "").ifEmpty { null }
        defaultId = json.optInt("default_id", -1)
        rate = json.optDouble("rate", 0.0)
        period = json.optLong("period", 0L)
        coefficientThreshold = json.optDouble("coefficient_threshold", 0.0)
        fixThreshold = json.optLong("fix_threshold", 0L)
        driverAutoType = AppSettings.getInt("DRIVER_AUTO_TYPE", -1)
        lastLoaded = System.currentTimeMillis()
        loaded = true
        CoefficientsLoadTask(this).run()
    }

    override fun onDestroy() {
        active = false
        loadJob?.cancel()
    }

    companion object {
        /**
         * JvmField exposes these as plain static fields to Java callers.
         */
        @JvmField
        val coeffTypeList: ArrayList<CardType?>

        @JvmField
        val coeffTypes: List<CardType> =
            listOf(CardType.COEFF_INC, CardType.FIX, CardType.MINIMALKA)

        /**
         * The list starts with all three types, which reads as no active filter.
         */
        init {
            coeffTypeList = ArrayList<CardType?>()
            coeffTypeList.addAll(coeffTypes)
        }

        @JvmField
        var layerType: String = "TYPE_COEFFICIENTS"
        @JvmField
        var defaultId: Int = -1
        @JvmField
        var pendingId: Int = -1
        @JvmField
        var selectedId: Int? = null
        @JvmField
        val coefficientsById: HashMap<Int, CoefficientInfo> = HashMap<Int, CoefficientInfo>()
        @JvmField
        var rate: Double = 0.0
        @JvmField
        var period: Long = 0
        @JvmField
        var cachedAppType: String? = null
        @JvmField
        var cachedKey: String? = ""
        @JvmField
        var lastLoaded: Long = -1
        @JvmField
        var lastUpdated: Long = -1
        /** The driver's auto type the cached coefficients were loaded for; -1 while unknown. */
        @JvmField
        var driverAutoType: Int = -1
        /** The lowest coefficient shown; a lower one is raised to it (0.0: no threshold). */
        @JvmField
        var coefficientThreshold: Double = 0.0
        /** The lowest fixed sum shown; a lower one is raised to it (0: no threshold). */
        @JvmField
        var fixThreshold: Long = 0
    }
}
