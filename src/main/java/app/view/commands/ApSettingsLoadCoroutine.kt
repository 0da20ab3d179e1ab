/*
 * Runs the load and save round trips for the selection settings screen, driving the presenter's
 * view state around each request. execute chooses the branch from kind: zero loads, any other
 * value saves. Loading fetches through shiftRepository, fills presenter.state and initialState,
 * caps the radius and sets up the view. Saving sends the current state with
 * SetSelectionSettingsJob on the repository's dispatcher, and on success makes that state the new
 * baseline. Both paths read and write the presenter's state, initialState, kind and isDialog.
 */
package app.view.commands

import app.api.response.SettingsKindResponse
import app.camera.CameraUtils
import app.di3.DeviceUtils
import app.dispatch.DispatcherHolder
import app.orders4.SetSelectionSettingsJob
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzPresenter

class ApSettingsLoadCoroutine(
    private val presenter: APSettGruzPresenter,
    private val kind: Int
) {

    suspend fun execute() {
        if (kind != 0) {
            saveSettings()
        } else {
            loadSettings()
        }
    }

    private suspend fun loadSettings() {
        val steps = presenter.steps
        presenter.viewState.showLoadingProgress()
        presenter.viewState.hideContentVisibility()
        presenter.viewState.hideMessageBox()

        val response = presenter.shiftRepository.requestShiftAction()
        presenter.viewState.hideLoadingProgress()

        // Both checks must pass: an ok response of another type goes to the error branch.
        if (response.isOk() && response is SettingsKindResponse) {
            presenter.isTomorrowAvailable = true
            val loaded = response.settings
            val loadedKind = response.kind
            presenter.kind = loadedKind
            presenter.state = loaded.clone()

            // In dialog mode the stored selection for the loaded kind is applied to state before
            // the radius cap.
            if (presenter.isDialog) {
                CameraUtils.loadSelection(presenter.state, loadedKind)
            }

            // The feature limit is in kilometres, so it is multiplied by 1000, and 10 km is used
            // when there are no settings. Example: a 10 km limit gives 10000, so a loaded radius
            // of 15000 is lowered to 10000.
            val maxRadiusPx = (DeviceUtils.instance?.getSettingsOrDefault()?.featureMaxSelectionRadiusKm ?: 10.0) * 1000
            if (presenter.state.radius > maxRadiusPx.toInt()) {
                presenter.state.radius = ((DeviceUtils.instance?.getSettingsOrDefault()?.featureMaxSelectionRadiusKm ?: 10.0) * 1000).toInt()
            }

            presenter.initialState = loaded.clone()
            presenter.updateOptionStates()

            val radiusIndex: Int
            // The radius picker appears only when the state allows it and the screen is not a
            // dialog.
            if (presenter.state.showRadiusSelection && !presenter.isDialog) {
                val index = steps.indexOfFirst { it == presenter.state.radius }
                // A radius missing from steps selects the last step. Example: with steps [500,
                // 1000, 3000] and radius 2000, index is -1, so 2 is selected.
                radiusIndex = if (index == -1) steps.size - 1 else index
                presenter.viewState.showRadiusSelection()
                presenter.viewState.selectRadius(radiusIndex)
            } else {
                presenter.viewState.hideRadiusSelection()
            }

            presenter.viewState.setSaveEnabled(presenter.state.saveEnabled)
            presenter.viewState.setBusy(presenter.state.busy)
            presenter.viewState.setAddressIndex(presenter.state.step)
            presenter.refreshBlocks()
            presenter.viewState.showContentVisibility()
            presenter.viewState.hideMessageBox()
        } else {
            // A toast appears only when the response carries an error body and a message resolves
            // from it. The message box is shown in every failure case.
            val settingsResponse = response.response
            if (settingsResponse != null) {
                val message = presenter.apiErrorUtils.resolveErrorMessage(settingsResponse)
                if (message != null) {
                    presenter.viewState.showToast(message)
                }
            }
            presenter.viewState.showMessageBox()
        }
    }

    private suspend fun saveSettings() {
        presenter.viewState.showSavingProgress()

        val response = if (!presenter.isDialog) {
            val repository = presenter.shiftRepository
            val settingsEntries = CameraUtils.toSettingsStrings(presenter.state)
            val radius = presenter.state.radius
            val enabled = presenter.state.saveEnabled
            val addressId = presenter.state.step
            val busy = presenter.state.busy
            // The job runs on the repository's dispatcher. Its last argument is false here and
            // true in the dialog branch.
            withContext(
                (repository.dispatchers as DispatcherHolder).dispatcher,
                { SetSelectionSettingsJob(repository, radius, enabled, addressId, busy, settingsEntries, false)() }
            )
        } else {
            // Tomorrow's settings are saved without a radius
            val repository = presenter.shiftRepository
            val settingsEntries = CameraUtils.toSettingsStrings(presenter.state)
            val enabled = presenter.state.saveEnabled
            val addressId = presenter.state.step
            val busy = presenter.state.busy
            withContext(
                (repository.dispatchers as DispatcherHolder).dispatcher,
                { SetSelectionSettingsJob(repository, null, enabled, addressId, busy, settingsEntries, true)() }
            )
        }

        presenter.viewState.hideSavingProgress()

        if (response.isOk()) {
            // Only a successful save makes the current state the baseline and stores its radius.
            presenter.initialState = presenter.state.clone()
            presenter.radiusSettings.updateRadius(presenter.state.radius)
            // presenter.kind is set while loading, so the selection is stored only for a non-zero
            // loaded kind.
            if (presenter.kind != 0) {
                CameraUtils.saveSelection(presenter.state, presenter.kind)
            }
            presenter.viewState.showSavedMessage()
            if (presenter.isDialog) {
                presenter.viewState.closeIfDialog()
            }
            // The optional afterSave callback runs last, after any dialog has closed.
            presenter.afterSave?.invoke()
        } else {
            // On failure initialState keeps its old value, so the edited state still counts as
            // unsaved.
            presenter.viewState.showCannotSaveDialog()
        }
    }
}
