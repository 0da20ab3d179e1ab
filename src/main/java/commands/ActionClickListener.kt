package commands

import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzFragment

/**
 * The retry actions of the cargo settings screen, chosen by kind: 0 is the message box's action
 * button and loads the settings again, any other kind is the retry of the "cannot save" dialog and
 * saves them again.
 */
class ActionClickListener(val fragment: APSettGruzFragment, val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> fragment.presenter.loadSettings()
            else -> fragment.presenter.saveSettings()
        }
    }
}
