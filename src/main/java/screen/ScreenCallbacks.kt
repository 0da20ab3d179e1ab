package screen

/** The two steps a screen runs when its view is ready: set up the views, then bind the data. */
interface ScreenCallbacks {
    fun onSetupViews()

    fun onBindData()
}
