package gruzsettings

import geo.GeoPoint
import views.LambdaViewState

/**
 * Moxy view state for [APSettGruzTomorrowView]. The address line, the switches, the spinners, the
 * progress views and the message box are kept and replayed to a view attached later (the last of
 * each tag); dialogs, toasts and errors run once.
 */
class APSettGruzTomorrowViewState : LambdaViewState<APSettGruzTomorrowView>(), APSettGruzTomorrowView {

    override fun showLocation(location: GeoPoint) = state("address") { it.showLocation(location) }

    override fun setSelectedAddress() = state("address") { it.setSelectedAddress() }

    override fun setButtonEnabled(enabled: Boolean) = state("buttonEnabled") { it.setButtonEnabled(enabled) }

    override fun showSearchResults(radius: Int, isTomorrow: Boolean, handle: Int, pending: String?, address: GeoPoint?) =
        once("showSearchResults") { it.showSearchResults(radius, isTomorrow, handle, pending, address) }

    override fun selectRadius(radius: Int) = state("radius") { it.selectRadius(radius) }

    override fun setCurrentStep(step: Int) = state("step") { it.setCurrentStep(step) }

    override fun showAddresses() = once("showAddresses") { it.showAddresses() }

    override fun showProgress() = state("progress") { it.showProgress() }

    override fun hideProgress() = state("progress") { it.hideProgress() }

    override fun showError(error: String) = once("showError") { it.showError(error) }

    override fun showWarning(address: String) = state("address") { it.showWarning(address) }

    override fun hideMessageBox() = state("messageBox") { it.hideMessageBox() }

    override fun showMessageBox() = state("messageBox") { it.showMessageBox() }

    override fun onScreenOpened() = once("onScreenOpened") { it.onScreenOpened() }

    override fun showAddressNotSelectedError() = once("showAddressNotSelectedError") { it.showAddressNotSelectedError() }

    override fun showProgressLayout() = state("progressLayout") { it.showProgressLayout() }

    override fun hideProgressLayout() = state("progressLayout") { it.hideProgressLayout() }

    override fun hideLoading() = state("loading") { it.hideLoading() }

    override fun showLoading() = state("loading") { it.showLoading() }

    override fun showSavedToast() = once("showSavedToast") { it.showSavedToast() }

    override fun showMessageBoxDetails() = state("messageBox") { it.showMessageBoxDetails() }
}
