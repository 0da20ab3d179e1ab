package app.ui.options

import ru.seltetia.android.pult.ui.screens.ap_settings.common.APSettBasePresenter

/**
 * Adds the hooks a dialog host calls on a settings screen: the callback run once the settings are
 * saved, saving that also opens the shift, and the dialog layout.
 */
abstract class BaseActionFragment<P : APSettBasePresenter<*>> :
    BaseSettingsFragment<P>() {


    abstract fun setCallback(callback: () -> Unit)
    abstract fun enableOpenShiftMode()
    abstract fun setupForDialog()
}
