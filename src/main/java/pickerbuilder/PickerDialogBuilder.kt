package pickerbuilder

import app.picker.PickerDialogController

/**
 * Fills a [PickerDialogController] step by step and builds it. The positive button's action reads
 * the chosen row from the picker's adapter. The kind names the builder's role and is kept for its
 * callers.
 */
class PickerDialogBuilder(@JvmField val picker: PickerDialogController, @JvmField val kind: Int) {

    fun setDialogTitle(titleRes: Int) {
        picker.builder.setTitleRes(titleRes)
    }

    fun setPositiveButton(textRes: Int, action: (() -> Any?)?) {
        picker.builder.setPositiveButton(textRes, action)
    }

    fun titleRes(titleRes: Int): PickerDialogBuilder = apply { setDialogTitle(titleRes) }

    fun positiveButton(textRes: Int, action: (() -> Any?)? = null): PickerDialogBuilder =
        apply { setPositiveButton(textRes, action) }

    fun negativeButton(textRes: Int, action: (() -> Any?)? = null): PickerDialogBuilder =
        apply { picker.builder.setNegativeButton(textRes, action) }

    fun items(items: List<*>): PickerDialogBuilder = apply { picker.setItems(items) }

    /** Builds the dialog; when the host is finishing the picker is returned without one. */
    fun build(): PickerDialogController {
        picker.build()
        return picker
    }
}
