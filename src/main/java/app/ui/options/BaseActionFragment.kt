package app.ui.options

import ru.seltetia.android.pult.ui.screens.ap_settings.common.APSettBasePresenter

/**
 * Adds ready, confirm and cancel hooks for settings screens with actions.
 */
abstract class BaseActionFragment<P : APSettBasePresenter<*>> :
    BaseSettingsFragment<P>() {


    abstract fun runOnReady(action: () -> Unit)
    abstract fun onConfirm()
    abstract fun onCancel()
}
