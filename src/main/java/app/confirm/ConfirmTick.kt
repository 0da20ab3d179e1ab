package app.confirm

import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderPresenter

/**
 * One redraw of the confirm button's countdown, posted to the main thread by the confirmation
 * timer. [kind] 0 is the first tick of a new whole second, 1 a repeated tick within the same
 * second (or past the timeout); either way the button shows [remainingMs] of progress and
 * [secondsLeft], neither below zero.
 */
class ConfirmTick(
    private val presenter: ConfirmOrderPresenter,
    private val remainingMs: Long,
    private val secondsLeft: Int,
    val kind: Int,
) : Runnable {
    override fun run() {
        val progress = remainingMs.coerceAtLeast(0L).toInt()
        val seconds = secondsLeft.coerceAtLeast(0)
        presenter.viewState.updateProgress(progress, seconds)
    }
}
