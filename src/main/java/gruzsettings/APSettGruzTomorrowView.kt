package gruzsettings

import geo.GeoPoint
import moxy.MvpView

/**
 * View contract of the cargo "tomorrow" auto-pilot settings page. Calls go through
 * [APSettGruzTomorrowViewState], which forwards them and replays them to views attached later.
 */
interface APSettGruzTomorrowView : MvpView {
    fun showLocation(location: GeoPoint)

    fun setSelectedAddress()

    fun setButtonEnabled(enabled: Boolean)

    fun showSearchResults(radius: Int, isTomorrow: Boolean, handle: Int, pending: String?, address: GeoPoint?)

    fun selectRadius(radius: Int)

    fun setCurrentStep(step: Int)

    fun showAddresses()

    fun showProgress()

    fun hideProgress()

    fun showError(error: String)

    fun showWarning(address: String)

    fun hideMessageBox()

    fun showMessageBox()

    fun onScreenOpened()

    fun showAddressNotSelectedError()

    fun showProgressLayout()

    fun hideProgressLayout()

    fun hideLoading()

    fun showLoading()

    fun showSavedToast()

    fun showMessageBoxDetails()
}
