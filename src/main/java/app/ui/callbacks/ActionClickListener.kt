package app.ui.callbacks

import app.coroutines3.RatingSubmitter
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.LeagueActivity

/**
 * The actions of the league screen, chosen by kind: 0 is the message box's retry and loads the
 * rating again, 1 (the info dialog's "next") sends the feature whose info is open by its key alone
 * and any other kind sends the chosen feature with the driver's league. Without that feature kinds
 * 1 and 2 do nothing.
 */
class ActionClickListener(val activity: LeagueActivity, val kind: Int) : () -> Unit {

    override fun invoke() {
        val presenter = activity.presenter
        when (kind) {
            0 -> presenter.loadRating(false)
            1 -> {
                val id = presenter.infoId ?: return
                presenter.presenterScope.launch { RatingSubmitter(presenter, id).submitRatingFromKey() }
            }
            else -> {
                val id = presenter.selectedId ?: return
                presenter.presenterScope.launch { RatingSubmitter(presenter, id).submitRating() }
            }
        }
    }
}
