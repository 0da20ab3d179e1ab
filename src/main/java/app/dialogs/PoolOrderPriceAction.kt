package app.dialogs

import app.utils.AppUtils as KeyboardUtils
import app.util4.PriceFormatter2 as PriceFormatter
import ru.seltetia.android.pult.R

/**
 * Button action for PoolOrderPriceDialog: 0 focuses the input and shows the keyboard, 1 validates
 * and saves, anything else closes.
 */
class PoolOrderPriceAction(
        val owner: PoolOrderPriceDialog,
        val action: Int
) : () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> {
                this.owner.priceInput?.setTextSelection(false)
                this.owner.priceInput?.let { KeyboardUtils.showKeyboard(it) }
            }
            1 -> {
                val context = this.owner.context
                val price = this.owner.priceInput?.price ?: 0
                when {
                    // Checked first, so an empty or zero price gets this message rather than the
                    // minimum one.
                    price <= 0 -> {
                        this.owner.showError(context.getString(R.string.dialog_poolorder_price_nostr))
                    }
                    // Both bounds are inclusive: minPrice and maxPrice themselves pass.
                    price < this.owner.minPrice -> {
                        this.owner.showError(
                                context.getString(
                                        R.string.dialog_poolorder_price_min,
                                        PriceFormatter(this.owner.minPrice).format()
                                )
                        )
                    }
                    price > this.owner.maxPrice -> {
                        this.owner.showError(
                                context.getString(
                                        R.string.dialog_poolorder_price_max,
                                        PriceFormatter(this.owner.maxPrice).format()
                                )
                        )
                    }
                    else -> {
                        // The offset is subtracted only after validation, so the bounds apply to
                        // the entered price. For example, 500 with offset 100 saves 400.
                        this.owner.onSave.invoke(price-this.owner.offset)
                        // Closing happens only here or in the else branch, because the owner turns
                        // off autoDismiss. Invalid input therefore keeps the dialog open.
                        try {
                            this.owner.dialog?.dismiss()
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            else -> {
                try {
                    this.owner.dialog?.dismiss()
                } catch (e: Exception) {
                }
            }
        }
    }
}
