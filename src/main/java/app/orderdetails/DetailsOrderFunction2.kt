/*
 * Serves the order details screen as a two-argument callback whose type picks the use. Type 0
 * applies window insets to the footer. Any other type takes two Int values and launches
 * PresenterValuesCoroutine into priteNiaJob.
 */
package app.orderdetails

import android.view.View
import androidx.core.view.WindowInsetsCompat
import app.coroutines3.PresenterValuesCoroutine
import app.logging.Logger
import insets.InsetsUtils
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity

class DetailsOrderFunction2(
    private val activity: DetailsOrderActivity,
    private val type: Int
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (type) {
            0 -> {
                p1 as View
                val insets = p2 as WindowInsetsCompat
                // нижний отступ футера: системная панель плюс собственный padding
                val footer = activity.binding.viewFooter
                val bottomInset = InsetsUtils.systemBars(insets).bottom
                // The bottom padding is rebuilt from the dimen each time rather than added to the
                // current value, so repeated inset passes do not pile up. For example, a 16 px
                // dimen and a 48 px bar give 64 px.
                footer.setPadding(footer.paddingLeft, footer.paddingTop, footer.paddingRight,
                    activity.resources.getDimensionPixelSize(R.dimen.padding) + bottomInset)
            }
            else -> {
                val first = p1 as Int
                val second = p2 as Int
                val presenter = activity.presenter
                // Nothing is launched while the helper already runs for this order or an earlier
                // priteNiaJob is still active.
                if (presenter.priteNiaHelper.isRunningFor(presenter.order.orderId)) {
                    Logger.instance
                } else {
                    val job = presenter.priteNiaJob
                    if (job == null || !job.isActive) {
                        presenter.priteNiaJob = presenter.presenterScope.launch(
                            block = PresenterValuesCoroutine(presenter, first, second, null, 1)
                        )
                    }
                }
            }
        }
    }
}
