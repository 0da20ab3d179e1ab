package common

import android.view.View
import app.util4.PriceFormatter2
import ru.seltetia.android.pult.ui.dialog.AuctionOrderViewerDialog
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText

/**
 * Click listener of a quick value button, chosen by [kind]. Kind 1: an auction viewer's "+[amount]"
 * button puts the order's price plus [amount] into the price field; the field's watcher then takes
 * it as the selected price and checks it.
 */
class ImageHolder(private val amount: Int, private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> {
                val dialog = target as AuctionOrderViewerDialog
                val price = dialog.order.price + amount
                (dialog.binding.priceInput as FixedTextInputEditText).setText(PriceFormatter2(price.toDouble()).format())
            }
        }
    }
}
