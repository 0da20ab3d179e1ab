package app.callbacks

import app.coroutines3.MotivationLoadCoroutine
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.GFMotivationActivity
import ru.seltetia.android.pult.ui.activity.NewMotivationActivity
import ru.seltetia.android.pult.ui.activity.RateFranchActivity

/**
 * The action button of a screen's message box, told apart by [kind] and run on [owner], the
 * screen: after a failed load it loads the screen's data again.
 */
class ScreenAction(private val owner: Any, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            4 -> {
                val presenter = (owner as GFMotivationActivity).presenter
                presenter.presenterScope.launch { MotivationLoadCoroutine.loadMotivation(presenter, true) }
            }
            6 -> (owner as NewMotivationActivity).presenter.loadMotivation()
            7 -> (owner as RateFranchActivity).presenter.loadFranchises()
            else -> throw IllegalArgumentException("Unknown screen action kind $kind")
        }
    }
}
