/*
 * Handles the franchise rating screen, chosen by kind. Kind 0 moves the bottom system bar inset
 * into the root layout's padding. Any other kind stores a score given for a clicked row into the
 * matching RateFranchModel. Both kinds cast the first argument to View.
 */
package app.ui.callbacks

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import insets.InsetsUtils
import androidx.core.view.WindowInsetsCompat
import app.parking.data.RateFranchModel
import ru.seltetia.android.pult.ui.activity.RateFranchActivity

class RateFranchClickHandler(
    val activity: RateFranchActivity,
    val kind: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val view = p1 as View
        return when (kind) {
            0 -> {
                val insets = p2 as WindowInsetsCompat
                val binding = activity.binding
                val root = binding.root as ConstraintLayout
                val bottomInset = InsetsUtils.systemBarInsets(insets).bottom
                // The bottom padding becomes the system bar bottom inset, replacing the old value,
                // while the other paddings stay unchanged.
                root.setPadding(
                    root.paddingLeft,
                    root.paddingTop,
                    root.paddingRight,
                    bottomInset
                )
                Unit
            }

            else -> {
                // The second argument must be an Int. Entries that are not a RateFranchModel are
                // skipped, and only the model's field changes; nothing here refreshes the list.
                val score = p2 as Int
                val binding = activity.binding
                val list = binding.dialog as RecyclerView
                val position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                // The adapter position indexes presenter.pendingItems directly. Negative or
                // out-of-range positions change nothing.
                if (position >= 0) {
                    val presenter = activity.presenter
                    val franchises: List<Any> = presenter.pendingItems
                    (franchises.getOrNull(position) as? RateFranchModel)?.let { franchise ->
                        franchise.score = score
                    }
                }
                Unit
            }
        }
    }
}
