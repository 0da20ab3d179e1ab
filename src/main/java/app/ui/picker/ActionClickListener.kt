/*
 * Handles two kinds of click in the picker, chosen by mode. Mode 0 deletes a picker option at the
 * clicked row's position, then either animates the removal or closes the popup once no options
 * remain. Any other mode opens a centered dialog showing a total price, an extra-price value and a
 * coefficient. The three untyped arguments are cast in onClick to the types the mode needs, so a
 * wrong mix throws ClassCastException on the first click, not at construction.
 */
package app.ui.picker

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.RecyclerView
import encoding.NumberFormatter
import media2.MediaCache
import app.order.adapter.DispatchClickListener
import app.util4.PriceFormatter2
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.CommonCoefficientView
import ru.seltetia.android.pult.ui.view.LabelValueGapView
import app.util.AppUtils

class ActionClickListener : View.OnClickListener {

    private val first: Any?
    private val second: Any?
    private val third: Any?

    //0 - removes an item of the popup (popup, holder, adapter)
    //other - shows the coefficient details dialog (price, loading, coefficient)
    private val mode: Int

    constructor(first: Any?, second: Any?, third: Any?, mode: Int) {
        this.first = first
        this.second = second
        this.third = third
        this.mode = mode

    }

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val prateg = first as PickerPopup
                val holder = second as ItemViewHolder
                val adapter = third as ItemAdapter

                // The position is read from the row's layout params at click time, so a recycled
                // row removes its current option. With no list the index becomes -1, the same as
                // NO_POSITION, and nothing happens.
                val index = if (prateg.list != null) (holder.itemView.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (index != RecyclerView.NO_POSITION) {
                    // The adapter counts this same options list, so the check below sees the new
                    // size. With 3 options and index 1, two remain and row 1 is animated out;
                    // removing the only option leaves 0 and dismisses the popup.
                    prateg.items?.options?.removeAt(index)
                    if (adapter.getItemCount() <= 0) {
                        prateg.popup.dismiss()
                    } else {
                        adapter.notifyItemRemoved(index)
                    }
                }
            }
            else -> {
                val price = first as Double
                val finalLoading = second as Int
                val isExtra = third as Float
                val context = v.context

                val holder = MediaCache()
                val dialog = Dialog(context, R.style.CustomDialogTheme)
                holder.dialog = dialog
                dialog.window?.setBackgroundDrawable(
                    ColorDrawable(Color.TRANSPARENT))
                dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
                // The no-title feature must be requested before setContentView, so this call has
                // to stay above it.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_commission_info)
                val dialogWindow = dialog.window
                val lp = dialogWindow?.attributes
                lp?.gravity = Gravity.CENTER
                dialogWindow?.attributes = lp
                holder.firstLabel = dialog.findViewById<LabelValueGapView>(R.id.price)
                holder.secondLabel = dialog.findViewById<LabelValueGapView>(R.id.commission)
                holder.coefficientView = dialog.findViewById<CommonCoefficientView>(R.id.coefficient)
                val buttonClose = dialog.findViewById<View>(R.id.dialog_close_button)
                // The dialog and its three views are stored on holder so the close button's
                // listener receives them together.
                buttonClose?.setOnClickListener(DispatchClickListener(holder, 8))

                AppUtils.logScreenView(context, "CoefficientsDetailsDialog")
                // Any error from show is swallowed, and the labels below are filled either way.
                try {
                    if (!dialog.isShowing) {
                        dialog.show()
                    }
                } catch (ignore: Throwable) {
                }

                (holder.firstLabel as LabelValueGapView?)?.setLabelValue(context.getString(R.string.ebay_total_price_label), NumberFormatter.formatDecimal(price, 2))
                (holder.secondLabel as LabelValueGapView?)?.setLabelValue(context.getString(R.string.extra_prices_label), PriceFormatter2(finalLoading).format())
                (holder.coefficientView as CommonCoefficientView?)?.setCoefficient(isExtra)
            }
        }
    }
}
