/*
 * Runs one of two suspend operations for the taxi settings presenter: caseIndex 0 loads settings
 * from the repository, and any other value sends the edited settings back. Both write into the
 * presenter's state, initialState, useStep and viewState, so the presenter must be set up before
 * invoke is called from a coroutine. Loading stores one clone of the response as the working state
 * and another as initialState. The save path later replaces initialState with a clone of the saved
 * state, so edits to state leave the baseline untouched until a save succeeds.
 */
package app.events

import app.camera.CameraUtils
import app.orders4.ShiftRepository
import app.di3.DeviceUtils
import app.api.response.SettingsKindResponse
import app.settings.AppSettings
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiPresenter

class SettingsLoadLambda(
    private val presenter: APSettTaxiPresenter,
    private val caseIndex: Int
) {
    suspend operator fun invoke() {
        when (caseIndex) {
            0 -> loadSettings()
            else -> saveSelection()
        }
    }

    private suspend fun loadSettings() {
        val steps = presenter.steps
        val state = presenter.viewState

        state.showLoadingProgress()
        state.showContent()
        state.hideMessageBox()

        val result = presenter.taxiRepository.requestShiftAction()
        presenter.viewState.hideLoadingProgress()

        // Only a successful SettingsKindResponse is applied; any other result, including a
        // successful one of another type, falls through to the error message and message box
        // below.
        if (result.isOk() && result is SettingsKindResponse) {
            presenter.needsRefresh = true
            val response = result.settings
            val selection = result.kind
            presenter.useStep = selection

            val initial = response.clone()
            presenter.state = initial

            if (presenter.bannerHidden) {
                // With the banner hidden, a stored selection for this kind is applied to the fresh
                // state before the blocks are rebuilt; otherwise the server state is saved under
                // that kind further down.
                CameraUtils.loadSelection(initial, selection)
            }

            presenter.rebuildBlocks()

            // Clamp the radius to the configured maximum (in km, 10 km by default)
            val maxRadius = DeviceUtils.instance?.getSettingsOrDefault()
                ?.featureMaxSelectionRadiusKm
                ?.let { (it * 1000.0).toInt() }
                ?: (10.0 * 1000.0).toInt()

            // With featureMaxSelectionRadiusKm at 2.5 the limit is 2500, so a radius of 3000
            // becomes 2500 while a radius of 2000 is kept.
            if (presenter.state.radius > maxRadius) {
                presenter.state.radius = DeviceUtils.instance
                    ?.getSettingsOrDefault()
                    ?.featureMaxSelectionRadiusKm
                    ?.let { (it * 1000.0).toInt() }
                    ?: (10.0 * 1000.0).toInt()
            }

            // initialState is cloned from the response, not from the clamped state.
            presenter.initialState = response.clone()
            presenter.updateOptionStates()

            if (!presenter.bannerHidden) {
                CameraUtils.saveSelection(presenter.state, selection)
            }

            // With the banner hidden and both item lists empty, the dialog is closed and the view
            // is not filled in.
            if (presenter.bannerHidden &&
                presenter.state.selectedItems.isEmpty() &&
                presenter.state.extraItems.isEmpty()
            ) {
                state.closeIfDialog()
                return
            }

            if (presenter.state.radiusEnabled) {
                // A radius that is not one of the steps selects the last step; with an empty steps
                // list that index is -1.
                val index = steps.indexOf(presenter.state.radius)
                    .takeIf { it != -1 }
                    ?: (steps.size - 1)
                state.showRadiusSelection()
                state.setSelectedIndex(index)
            } else {
                state.hideRadiusSelection()
            }

            state.setSettings(presenter.state)
            state.hideContent()
            state.hideMessageBox()
            return
        }

        result.response
            ?.let { error ->
                presenter.apiErrorUtils.resolveErrorMessage(error)
            }
            ?.let { message ->
                presenter.viewState.showMessage(message)
            }

        presenter.viewState.showMessageBox()
    }

    private suspend fun saveSelection() {
        presenter.viewState.hideSavingProgress()

        val result = presenter.taxiRepository.sendMotivationSettings(
            CameraUtils.toSettingsStrings(presenter.state),
            if (presenter.bannerHidden) -1 else presenter.state.radius,
            presenter.changed
        )

        presenter.viewState.showSavingProgress()

        // On success the saved state becomes the new baseline, and the save time in epoch
        // milliseconds is stored under LAST_SET_SELECTION_SETTINGS.
        if (result.isOk()) {
            val initial = presenter.state.clone()
            presenter.initialState = initial
            presenter.optionsCallback?.invoke()

            AppSettings.setLong(
                System.currentTimeMillis(),
                "LAST_SET_SELECTION_SETTINGS"
            )

            // useStep 0 skips storing the selection locally.
            if (presenter.useStep != 0) {
                CameraUtils.saveSelection(presenter.state, presenter.useStep)
            }

            presenter.viewState.showSavedMessage()

            if (presenter.bannerHidden) {
                presenter.viewState.closeIfDialog()
            } else {
                presenter.apSettingsHolder.updateRadius(presenter.state.radius)
            }
        } else {
            // The error message is shown only when the result carries a response that resolves to
            // a message; the cannot-save dialog is shown in every failure case.
            result.response?.let { error ->
                presenter.apiErrorUtils.resolveErrorMessage(error)
            }?.let { message ->
                presenter.viewState.showMessage(message)
            }
            presenter.viewState.showCannotSaveDialog()
        }
    }
}
