package app.torderel

import moxy.MvpView

/** The vehicle inspection screen as its presenter drives it. */
interface InspectionView : MvpView {
    fun close()
    fun showProgress()
    fun hideProgress()
    fun showError()
}
