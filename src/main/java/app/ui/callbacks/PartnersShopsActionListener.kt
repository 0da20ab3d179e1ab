package app.ui.callbacks

import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity

/**
 * No-argument actions of the partner shops screen. Kind 0 is the message box action and loads the
 * shops again; any other kind is the cancel button of the payment dialog and closes that dialog.
 */
class PartnersShopsActionListener(
    val activity: PartnersShopsActivity,
    val kind: Int
) : Function0<Unit> {

    override fun invoke() {
        when (kind) {
            0 -> activity.presenter.loadShops()
            // showHint is the screen's call that dismisses the payment dialog.
            else -> activity.showHint()
        }
    }
}
