/*
 * Builds a price entry dialog for a PoolOrderViewerDialog: a MessageDialog card with a digit
 * input, -/+ step buttons, an error line and cancel and save buttons. Construction order matters.
 * The dialog is built before the view fields, which are looked up inside it, and the init block
 * then sets up the input and the step buttons. Editing, stepping and saving are handed to
 * ValueChangedListener, PriceStepClickListener and PoolOrderPriceAction, each given this object
 * and an action code.
 */
package app.dialogs

import android.view.View
import android.widget.TextView
import app.coroutine.PultSettings
import app.di.AppComponentHolder
import app.di3.DeviceUtils
import app.listeners.ValueChangedListener
import app.maps.util.AppType
import app.picker.MessageDialog
import colors.ColorResolver
import app.settings.AppSettings
import app.dialogs.MessageDialogBuilder
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import tgf.core.view.text.DigitInputEditText

/**
 * Price entry dialog. minPrice, maxPrice and offset start at 0, and PoolOrderPriceAction reads them on
 * save.
 */
class PoolOrderPriceDialog(
        val context: PoolOrderViewerDialog,
        val onSave: PoolOrderResultCallback
) {

    // Step of the -/+ buttons, chosen by the app type
    @JvmField val step = when (AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).category.ordinal) {
        // The step is matched on the category's enum ordinal, so reordering that enum changes it.
        // Ordinals 0, 4 and anything above 5 fall to 10, and ordinal 2 gives 1500, shown as -1500
        // and +1500.
        1 -> 50
        2 -> 1500
        3 -> 5
        5 -> 2
        else -> 10
    }

    /**
     * Fetched once at construction and used below for the input's precision.
     */
    val pultSettings: PultSettings = AppComponentHolder.getComponent().pultSettingsProvider.get()
    /**
     * This must run before priceInput, errorView and titleView, because those property
     * initializers look up their views in the dialog it builds.
     */
    val dialog: MessageDialog? = MessageDialog(context).let { messageDialog ->
        val builder = MessageDialogBuilder(messageDialog, 5)
        builder.card(R.layout.dialog_poolorder_price)
        // Buttons do not close the dialog. PoolOrderPriceAction dismisses it itself.
        messageDialog.autoDismiss = false
        messageDialog.focusable = false
        // The cancel button gets action code 2 and the save button gets code 1. Both go to the
        // same PoolOrderPriceAction class.
        builder.neutralButton(R.string.common_cancel, PoolOrderPriceAction(this@PoolOrderPriceDialog, 2))
        builder.positiveButton(R.string.common_b14, PoolOrderPriceAction(this@PoolOrderPriceDialog, 1))
        builder.buildDialog()
    }

    /**
     * Each view is null if the dialog or the view is missing, and every later use goes through ?.
     * so it is then skipped.
     */
    @JvmField val priceInput = dialog?.dialog?.findViewById<DigitInputEditText>(R.id.price_input)
    val errorView = dialog?.dialog?.findViewById<TextView>(R.id.poolorder_error)
    val titleView = dialog?.dialog?.findViewById<TextView>(R.id.poolorder_title)

    var minPrice = 0
    var maxPrice = 0
    var offset = 0

    init {
        val decreasePrice = this.dialog?.dialog?.findViewById<TextView>(R.id.price_decrease)
        val increasePrice = this.dialog?.dialog?.findViewById<TextView>(R.id.price_increase)
        priceInput?.hint = "0"
        // The suffix comes from DeviceUtils.pultSettings and falls back to an empty string. The
        // precision comes from this object's pultSettings and falls back to 0 when no currency is
        // set.
        priceInput?.suffix = DeviceUtils.pultSettings?.getSettingsOrDefault()?.currency?.icon ?: ""
        priceInput?.setPrecision(pultSettings.getSettingsOrDefault().currency?.pricePrecision ?: 0)
        // Value changes in the input are reported with action code 6.
        priceInput?.setOnValueChangedListener(ValueChangedListener(this, 6))

        decreasePrice?.text = "-$step"
        increasePrice?.text = "+$step"
        // Decrease uses code 0 and increase uses code 1.
        decreasePrice?.setOnClickListener(PriceStepClickListener(this, 0))
        increasePrice?.setOnClickListener(PriceStepClickListener(this, 1))
    }

    /**
     * Shows the error line in grey_500 with the given text. Nothing in this class hides it again.
     */
    fun showError(message: String) {
        errorView?.visibility = View.VISIBLE
        errorView?.setTextColor(ColorResolver.getColor(context, R.color.grey_500))
        errorView?.text = message
    }
}
