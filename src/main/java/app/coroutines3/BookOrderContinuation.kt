/*
 * Calls the presenter's getExecutedCount with the presenter itself, 0L and 0.
 */
package app.coroutines3

import ru.seltetia.android.pult.mvp.presenter.BookOrderPresenter

class BookOrderContinuation(private val presenter: BookOrderPresenter) {
    suspend fun run() = presenter.getExecutedCount(presenter, 0L, 0)
}
