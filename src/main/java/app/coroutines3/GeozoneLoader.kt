/*
 * Loads and saves geozone points for the geozone screen, with the submit state set to true while
 * each request runs and to false when it ends. Loading fills the presenter's points and selection
 * mode; saving sends those same points and closes the screen on success.
 */
package app.coroutines3

import app.api.response.ZoneResponse
import app.model.GeozoneItem
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.mvp.presenter.GeozonePresenter

class GeozoneLoader(private val presenter: GeozonePresenter) {
    suspend fun loadZones() {
        presenter.viewState.setSubmitEnabled(true)
        val result = presenter.geozoneHelper.load()
        presenter.viewState.setSubmitEnabled(false)
        if (result.isOk && result is ZoneResponse) {
            presenter.setPoints(result.zone)
            // Picks the first GeozoneItem whose zoneIndex equals the response's. With no match the
            // mode falls back to NONE, and that ordinal is what showStatus receives.
            presenter.selectionMode = GeozoneItem.values().firstOrNull { it.zoneIndex == result.zoneIndex } ?: GeozoneItem.NONE
            presenter.viewState.showStatus(presenter.selectionMode.ordinal)
        } else {
            presenter.viewState.showLoadZoneErrorDialog()
        }
    }

    suspend fun loadAndReportStatus() {
        presenter.viewState.setSubmitEnabled(true)
        val geozoneHelper = presenter.geozoneHelper
        val points = presenter.points
        val repository = geozoneHelper.repository
        // Saving runs on the repository's IO dispatcher
        val result = withContext(repository.dispatchers.io) {
            repository.saveGeozone(points)
        }
        presenter.viewState.setSubmitEnabled(false)
        if (result.isOk) {
            presenter.viewState.showSavedMessage()
            presenter.viewState.close()
        } else {
            // Falls back to the default message when there is no error object or
            // resolveErrorMessage returns null.
            val msg = result.error?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                ?: presenter.apiErrorUtils.getDefaultErrorMessage()
            presenter.viewState.showMessage(msg)
        }
    }
}
