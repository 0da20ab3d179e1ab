/*
 * Builds a message dialog with two text inputs (name and note) and wires its controls.
 * Construction runs in declaration order: the dialog is built from a builder with a title, a
 * content layout and primary and secondary buttons, each bound to a RangeValidationAction. Next
 * the two input layouts and edit fields are found inside it. Last, the init block fills a currency
 * label and attaches listeners. The save and cancel callbacks and the name length bounds are kept
 * as public fields.
 */
package app.dialogs

import android.widget.EditText
import android.widget.TextView
import app.di3.DeviceUtils
import app.orderdetails.DetailsOrderCancelFunction
import app.orderdetails.DetailsOrderFunction2
import app.picker.MessageDialog
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity

class OrderEditDialog(context: DetailsOrderActivity, on_save: DetailsOrderFunction2, on_cancel: DetailsOrderCancelFunction) {

	@JvmField val activity: DetailsOrderActivity = context
	@JvmField val onSave: DetailsOrderFunction2 = on_save
	@JvmField val onCancel: DetailsOrderCancelFunction = on_cancel
	/**
	 * Both bounds start at 0 and are mutable, so other code can set them after construction.
	 */
	@JvmField var minNameLength = 0
	@JvmField var maxNameLength = 0

	/**
	 * This initializer must stay above the four view lookups, because they search inside the
	 * dialog it builds.
	 */
	val dialog: MessageDialog? = MessageDialog(context).let {
		val builder = MessageDialogBuilder(it, 5)
		builder.setTitleRes(2131953025)
		builder.setPrimaryButton(2131951675, RangeValidationAction(this, 0))
		builder.setSecondaryButton(2131951742, RangeValidationAction(this, 1))
		builder.setContentLayout(2131558673)
		// With autoDismiss off, a button press does not close the dialog by itself; closing is
		// left to the button actions.
		it.autoDismiss = false
		builder.buildDialog()
	}

	/**
	 * If the built dialog or its inner dialog is null, all four fields stay null and the safe
	 * calls in init skip their work.
	 */
	@JvmField val nameLayout: TextInputLayout? = dialog?.dialog?.findViewById(2131363277)
	@JvmField val noteLayout: TextInputLayout? = dialog?.dialog?.findViewById(2131363278)
	@JvmField val nameEdit: EditText? = dialog?.dialog?.findViewById(2131363276)
	@JvmField val noteEdit: EditText? = dialog?.dialog?.findViewById(2131363275)

	init {
		// If the settings chain or its currency yields null at any step, the label gets an empty
		// text.
		dialog?.dialog?.findViewById<TextView>(2131363403)?.text = DeviceUtils.instance?.getSettingsOrDefault()?.currency?.icon ?: ""
		// Each watcher and focus listener receives the same index as its field: 0 for the name
		// input, 1 for the note input.
		nameEdit?.addTextChangedListener(ErrorClearingTextWatcher(this, 0))
		noteEdit?.addTextChangedListener(ErrorClearingTextWatcher(this, 1))
		nameEdit?.onFocusChangeListener = SelectAllOnFocusListener(this, 0)
		noteEdit?.onFocusChangeListener = SelectAllOnFocusListener(this, 1)
	}
}
