package ru.seltetia.android.pult.mvp.presenter.layers

import app.maps.util.AppType
import app.maps.util.VehicleType
import cards.CardType
import coefficients.CoefficientInfo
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

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        repository = AppComponentHolder.appComponent.workRepositoryProvider.get() as WorkRepository
        // Any layerType other than "TYPE_COEFFICIENTS" shows the orders layer.
        if (layerType == "TYPE_COEFFICIENTS") {
            viewState.showCoefficientsLayer()
        } else {
            viewState.showOrdersLayer()
        }
        updateCoefficientList()
        // The auto type selector starts hidden. Only updateView can show it.
        viewState.hideAutoTypeSelector()
    }

    fun updateCoefficientList() {
        if (layerType == "TYPE_COEFFICIENTS") {
            val types = coeffTypeList
            // The filter counts as active only for a partial selection. For example, 2 of the 3
            // types is active, while 0 or all 3 is inactive.
            if (types.isNotEmpty() && types.size != coeffTypes.size) {
                viewState.showFilterActive()
            } else {
                viewState.showFilterInactive()
            }
            viewState.showCoefficientTypes(types)
        } else {
            viewState.showFilterInactive()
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
                    viewState.showAutoTypeSelector()
                } else {
                    viewState.hideAutoTypeSelector()
                    // With no auto types to pick from, an earlier choice is dropped and the
                    // display falls back to defaultId.
                    selectedId = null
                }
            } else {
                viewState.hideAutoTypeSelector()
            }
        } else {
            viewState.hideAutoTypeSelector()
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
        viewState.showItems(info?.items)
        viewState.showReasonName(LayerHelper.getReasonName(shownId))
        if (layerType == "TYPE_ORDERS") {
            viewState.showOrdersCount(info?.count ?: 0)
        } else {
            viewState.showCoefficient(
                info?.value ?: 0.0,
                info?.startTime ?: 0L,
                info?.endTime ?: 0L,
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
            viewState.showAutoTypeDialog(defaultId, selectedId)
        }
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
    }
}
