package app.radius

import moxy.MvpView

/** The radius settings screen as the shared view commands drive it. */
interface RadiusSettingsView : MvpView {
    fun showSearchResults(options: List<*>, requiredOptions: List<*>, position: Int)
    fun setRadiusItems(items: List<*>)
}
