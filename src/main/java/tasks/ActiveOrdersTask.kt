package tasks

import kotlin.coroutines.Continuation
import ru.seltetia.android.pult.mvp.presenter.MainActiveOrdersChildPresenter

/**
 * The active orders tab's reactions. Kind 0 runs when the executing order changed: the order timer
 * is set to the helper's current order. Kind 1 takes each value of the features' state flow and
 * shows or hides the payment button's state with it. The continuation slot of the compiler's form
 * is always null and not kept.
 */
class ActiveOrdersTask(
    private val presenter: MainActiveOrdersChildPresenter,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (Any?) -> Unit {

    override suspend fun invoke(value: Any?) {
        if (kind == 0) {
            presenter.viewState.setOrderTimer(presenter.executingOrdersHelper.currentOrderId)
        } else {
            presenter.viewState.setQrCodeVisible(value as Boolean)
        }
    }
}
