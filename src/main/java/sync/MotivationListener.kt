package sync

import app.camera.MotivationLists
import app.common2.ErrorInfo

/** Hears the motivation helper: a load starting or failing, the loaded lists, and a refresh. */
interface MotivationListener {
    fun showMotivation(error: ErrorInfo?)

    fun showMotivationItems(motivationList: MotivationLists?)

    fun refreshView()
}
