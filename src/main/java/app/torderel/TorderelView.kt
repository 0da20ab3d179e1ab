package app.torderel

import moxy.MvpView

/** The inspection photo screen as the shared view commands drive it. */
interface TorderelView : MvpView {
    fun openFotoapparat(open: Boolean)
    fun showError(error: String)
}
