/*
 * Acts as either an insets listener or a click handler for the partners shops screen, chosen by
 * kind. The insets path moves the bottom system bar inset into the root layout's padding. The
 * click path starts a presenter-scoped coroutine that selects a partner shop.
 */
package app.ui.callbacks

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.coroutines.CoroutineLauncher
import insets.InsetsUtils
import androidx.core.view.WindowInsetsCompat
import app.coroutines3.selectPartnersShop
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity

class PartnersShopsCallback(
    val activity: PartnersShopsActivity,
    val kind: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * Kind 0 handles window insets as (View, WindowInsetsCompat). Every other kind handles a click as
     * (category, partner).
     */
    override fun invoke(p1: Any?, p2: Any?): Any =
        when (kind) {
            0 -> {
                val view = p1 as View
                val insets = p2 as WindowInsetsCompat
                val binding = activity.binding
                val container = binding.root as ConstraintLayout
                // The bottom padding is replaced by the inset rather than added to it, so repeated
                // insets passes do not accumulate. The other three paddings stay as they are.
                val bottomInset = InsetsUtils.systemBarInsets(insets).bottom
                container.setPadding(
                    container.paddingLeft,
                    container.paddingTop,
                    container.paddingRight,
                    bottomInset
                )
                Unit
            }
            else -> {
                val category = p1 as Int
                val partner = p2 as Int
                val presenter = activity.presenter
                val existingJob = presenter.secondaryJob
                // A new selection starts only when there is no secondary job or the stored one is
                // no longer active, so clicks during a running selection are dropped.
                if (existingJob == null || !existingJob.isActive) {
                    val scope = presenter.presenterScope
                    val launcher = CoroutineLauncher.launch(scope) {
                        selectPartnersShop(presenter, category, partner)
                    }
                    presenter.secondaryJob = launcher
                }
                Unit
            }
        }
}
