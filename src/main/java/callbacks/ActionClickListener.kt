package callbacks

import ru.seltetia.android.pult.ui.activity.GeozoneActivity

/**
 * The retry and close actions of the geozone screen, chosen by kind: 0 is the message box's
 * action button and 2 the retry button of the load error dialog, both load the geozones again;
 * 1 is that dialog's close button and leaves the screen.
 */
class ActionClickListener(val activity: GeozoneActivity, val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            1 -> activity.finish()
            else -> activity.presenter.loadGeozones()
        }
    }
}
