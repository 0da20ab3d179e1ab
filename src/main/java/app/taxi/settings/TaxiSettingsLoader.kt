/*
 * Fetches taxi settings and turns them into screen items, or sends the edited settings back,
 * depending on kind. Both paths work only through the presenter: they read and write its state,
 * initialState, itemType, items and flags, and drive its viewState for progress, messages and
 * content. Loading keeps two clones, an editable state and an initialState baseline, and a
 * successful save copies state back into initialState. On failure, both paths pass the error
 * through apiErrorUtils and show the message only if one resolves, then show a box or dialog.
 */
package app.taxi.settings

import app.api.response.SettingsKindResponse
import app.camera.CameraUtils
import app.di3.DeviceUtils
import app.firebase.status.IntKey
import app.firebase.status.SettingsGroupItem
import app.firebase.status.SettingsItem
import app.firebase.status.SettingsOptionItem
import app.firebase.status.SettingsSingleItem
import app.firebase.status.SettingsTariffItem
import app.picker.ItemComparator
import app.settings.AppSettings
import app.ui.insets.TariffGroup
import app.ui.insets.TariffSelection
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.ap_settings.v2.APSettTaxiPresenterV2
import utils.MiscUtils

/**
 * Loads and saves taxi settings (tariffs, options, delays).
 */
class TaxiSettingsLoader(
    private val presenter: APSettTaxiPresenterV2,
    private val kind: Int
) {
    /**
     * A kind of 0 loads the settings, and any other value saves them.
     */
    suspend fun run() {
        when (kind) {
            0 -> loadSettings()
            else -> saveSettings()
        }
    }

    private suspend fun loadSettings() {
        presenter.viewState.showLoadingProgress()
        presenter.viewState.hideContent()
        presenter.viewState.hideMessageBox()

        // On failure, progress is hidden and content stays hidden; only the message box is shown.
        val response = presenter.orderRepository.requestShiftAction()
        presenter.viewState.hideLoadingProgress()

        // A response that reports success but is not a SettingsKindResponse is handled as a
        // failure too.
        if (!response.isOk || response !is SettingsKindResponse) {
            val error = response.response
            if (error != null) {
                val message = presenter.apiErrorUtils.resolveErrorMessage(error)
                if (message != null) {
                    presenter.viewState.showMessage(message)
                }
            }
            presenter.viewState.showMessageBox()
            return
        }

        presenter.needsReload = true
        val state = response.settings
        val itemKind = response.kind
        presenter.itemType = itemKind

        // state is cloned so that edits to it (loaded selection, radius clamping) do not reach
        // initialState. initialState is cloned later from the unclamped response settings, so a
        // clamped radius leaves the two different.
        presenter.state = state.clone()
        if (presenter.hasChanges) {
            CameraUtils.loadSelection(presenter.state, itemKind)
        }

        // The max check runs before the min check, so if max is below min the radius ends at min.
        // With min 1000 and max 5000, a radius of 8000 becomes 5000 and 200 becomes 1000.
        if (presenter.state.radius > MiscUtils.getMaxDelayMs()) {
            presenter.state.radius = MiscUtils.getMaxDelayMs()
        }
        if (presenter.state.radius < MiscUtils.getMinDelayMs()) {
            presenter.state.radius = MiscUtils.getMinDelayMs()
        }

        presenter.initialState = state.clone()
        presenter.updateOptionStates()
        presenter.rebuildBlocks()

        if (!presenter.hasChanges) {
            CameraUtils.saveSelection(presenter.state, itemKind)
        }

        // With hasChanges set and nothing to list, the dialog closes and no items are built.
        if (presenter.hasChanges && presenter.state.tariffs.isEmpty() && presenter.state.options.isEmpty()) {
            presenter.viewState.closeIfDialog()
            return
        }

        if (presenter.state.useColorSelection) {
            var min = MiscUtils.getMinDelayMs()
            var max = MiscUtils.getMaxDelayMs()
            // An empty or inverted range is rebuilt around the radius: with min 500, max 400 and
            // radius 300, the bounds become 300 and 600.
            if (max <= min) {
                min = presenter.state.radius
                max = Math.max(min * 2, max)
            }
            presenter.viewState.setColorSelection(min, max, presenter.state.radius)
        } else {
            presenter.viewState.showRadiusSelection()
        }

        val tariffs = presenter.state.tariffs
        val options = presenter.state.options

        val groupItems = ArrayList<SettingsItem>()
        // These are the IDs of tariffs already marked selected, and availability of every tariff
        // is checked against them.
        val available = tariffs
            .filter { it.isSelected }
            .map { it.id }
            .toSet()

        if (tariffs.isNotEmpty()) {
            groupItems.add(IntKey(R.string.tariffs))

            // The driver's own car class is added first as a fixed, selected, non-editable item,
            // but only if a car class with the stored ID exists. A default of -1 matches only a
            // class whose ID is -1.
            val driverAutoType = AppSettings.getInt("DRIVER_AUTO_TYPE", -1)
            val settings = DeviceUtils.instance?.getSettingsOrDefault()
            val autoClass = settings?.carClasses?.firstOrNull { it.id == driverAutoType }
            if (autoClass != null) {
                groupItems.add(
                    SettingsSingleItem(
                        SettingsTariffItem(
                            tariffId = AppSettings.getInt("DRIVER_AUTO_TYPE", -1),
                            name = autoClass.name,
                            isEditable = false,
                            isSelected = true,
                            isSelectedByDefault = true,
                            requiredOptions = emptyList()
                        )
                    )
                )
            }

            val groups = HashMap<TariffGroup, ArrayList<app.apsettings.CarClass>>()
            for (tariff in tariffs) {
                // Group IDs 38 to 46 select named groups, with 45 and 46 both mapping to PREMIUM.
                // Any other ID, or a null one, goes to MAIN.
                val groupType = when (tariff.groupId?.toInt()) {
                    38 -> TariffGroup.MOVERS
                    39 -> TariffGroup.KIDS
                    40 -> TariffGroup.DELIVERY
                    41 -> TariffGroup.INTERCITY
                    42 -> TariffGroup.CARGO_TAXI
                    43 -> TariffGroup.FOR_BUSINESS
                    44 -> TariffGroup.VANS
                    45 -> TariffGroup.PREMIUM
                    46 -> TariffGroup.PREMIUM
                    else -> TariffGroup.MAIN
                }
                if (groups.containsKey(groupType)) {
                    groups[groupType]?.add(tariff)
                } else {
                    groups[groupType] = arrayListOf(tariff)
                }
            }

            val selectedTariff = presenter.state.selectedTariffId
            // A single group is shown as flat items with no group header. Two or more groups each
            // become a collapsible group item, ordered by ItemComparator(2).
            if (groups.values.size == 1) {
                val only = groups.values.first()
                val tariffItems = ArrayList<SettingsItem>()
                for (tariff in only) {
                    val isAvailable = TariffSelection.isTariffAvailable(tariff.id, available)
                    // A tariff can only be edited when the state has no selectedTariffId. It shows
                    // as selected if it is available, flagged selected, or equal to that ID.
                    val isEnabled = tariff.isEditable && selectedTariff == null
                    val isSelected = isAvailable || tariff.isSelected || selectedTariff == tariff.id
                    tariffItems.add(
                        SettingsSingleItem(
                            SettingsTariffItem(
                                tariffId = tariff.id,
                                name = tariff.name,
                                isEditable = isEnabled,
                                isSelected = isSelected,
                                isSelectedByDefault = isAvailable,
                                requiredOptions = tariff.requiredOptions.map { it.id }
                            )
                        )
                    )
                }
                groupItems.addAll(tariffItems)
            } else {
                val sorted = groups.entries.sortedWith(ItemComparator(2))
                for (entry in sorted) {
                    // The count includes available or flagged tariffs, but not ones selected only
                    // because they match selectedTariffId, so it can be lower than the number of
                    // checked items.
                    var selectedCount = 0
                    val tariffItems = ArrayList<Any>()
                    for (tariff in entry.value) {
                        val isAvailable = TariffSelection.isTariffAvailable(tariff.id, available)
                        if (tariff.isSelected || isAvailable) {
                            selectedCount++
                        }
                        val isEnabled = tariff.isEditable && selectedTariff == null
                        val isSelected = isAvailable || tariff.isSelected || selectedTariff == tariff.id
                        tariffItems.add(
                            SettingsTariffItem(
                                tariffId = tariff.id,
                                name = tariff.name,
                                isEditable = isEnabled,
                                isSelected = isSelected,
                                isSelectedByDefault = isAvailable,
                                requiredOptions = tariff.requiredOptions.map { it.id }
                            )
                        )
                    }

                    // Each group starts collapsed, with childCount equal to the number of tariffs
                    // grouped under it.
                    val group = SettingsGroupItem(
                        name = entry.key.nameRes,
                        childCount = entry.value.size,
                        selectedCount = selectedCount,
                        expanded = false,
                        items = tariffItems
                    )
                    groupItems.add(group)
                }
            }
        }

        // Options keep their own selected and editable flags and ignore the tariff selection.
        if (options.isNotEmpty()) {
            groupItems.add(IntKey(R.string.additional_params))
            for (option in options) {
                groupItems.add(
                    SettingsSingleItem(
                        SettingsOptionItem(
                            optionId = option.id,
                            name = option.name,
                            optionUniqueName = option.uniqueName,
                            isSelected = option.isSelected,
                            isEditable = option.isEditable
                        )
                    )
                )
            }
        }

        // The finished list replaces the presenter's items before being shown.
        presenter.items = groupItems
        presenter.viewState.showRadiusValues(presenter.items)
        presenter.viewState.showContent()
    }

    private suspend fun saveSettings() {
        presenter.viewState.showSavingProgress()
        val repository = presenter.orderRepository
        // The state is converted to strings before the request. The request itself runs on the
        // repository's dispatcher.
        val settingsStrings = CameraUtils.toSettingsStrings(presenter.state)
        // -1 is sent instead of a radius in this mode
        val radius = if (presenter.hasChanges) -1 else presenter.state.radius
        // isPending is read once here and sent with this request.
        val pending = presenter.isPending
        val response = withContext(repository.dispatchers.dispatcher) {
            repository.sendMotivationSettings(settingsStrings, radius, pending)
        }

        presenter.viewState.hideSavingProgress()
        if (response.isOk) {
            // Resetting the baseline makes state and initialState match again after a successful
            // save.
            presenter.initialState = presenter.state.clone()
            presenter.filter?.invoke()

            // Records the time of the last successful save under LAST_SET_SELECTION_SETTINGS.
            AppSettings.setLong(System.currentTimeMillis(), "LAST_SET_SELECTION_SETTINGS")

            // An itemType of 0 skips storing the selection.
            if (presenter.itemType != 0) {
                CameraUtils.saveSelection(presenter.state, presenter.itemType)
            }
            presenter.viewState.showSavedMessage()
            // With hasChanges set, the dialog is closed. Otherwise the router gets the saved
            // radius.
            if (presenter.hasChanges) {
                presenter.viewState.closeIfDialog()
            } else {
                presenter.router.updateRadius(presenter.state.radius)
            }
            return
        }

        // Any failed save ends at the cannot-save dialog, whether or not a message was resolved.
        val error = response.response
        if (error != null) {
            val message = presenter.apiErrorUtils.resolveErrorMessage(error)
            if (message != null) {
                presenter.viewState.showMessage(message)
            }
        }
        presenter.viewState.showCannotSaveDialog()
    }
}
