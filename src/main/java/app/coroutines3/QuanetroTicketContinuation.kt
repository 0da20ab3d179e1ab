/*
 * Suspends on the presenter's confirmPayment and returns its result.
 */
package app.coroutines3

import ru.seltetia.android.pult.mvp.presenter.QuanetroTicketPresenter

class QuanetroTicketContinuation(private val presenter: QuanetroTicketPresenter) {
    suspend fun run() = presenter.confirmPayment()
}
