package pickerbuilder

import app.picker.PickerDialogController

/**
 * Fills a [PickerDialogController] step by step and builds it. The positive button's action reads
 * the chosen row from the picker's adapter. The kind names the builder's role and is kept for its
 * callers.
 */
class PickerDialogBuilder(@JvmField val picker: PickerDialogController, @JvmField val kind: Int = 8) {

    /** The picker being filled, under the names different screens use for it. */
    val dialog: PickerDialogController get() = picker
    val controller: PickerDialogController get() = picker

    fun setDialogTitle(titleRes: Int) {
        picker.builder.setTitleRes(titleRes)
    }

    fun setTitle(titleRes: Int) = setDialogTitle(titleRes)

    fun setTitleRes(titleRes: Int) = setDialogTitle(titleRes)

    fun setItems(items: List<*>) {
        picker.setItems(items)
    }

    fun setPositiveButton(textRes: Int, action: (() -> Any?)?) {
        picker.builder.setPositiveButton(textRes, action)
    }

    /** The action gets the platform dialog (null before it is built) and the chosen row. */
    fun setPositiveButton(textRes: Int, action: (Any?, Int) -> Unit) {
        setPositiveButton(textRes) { action(picker.dialog?.dialog, picker.adapter.selectedId) }
    }

    fun setPositiveListener(textRes: Int, action: (() -> Any?)?) = setPositiveButton(textRes, action)

    fun setNegativeButton(textRes: Int, action: (() -> Any?)?) {
        picker.builder.setNegativeButton(textRes, action)
    }

    fun title(titleRes: Int): PickerDialogBuilder = apply { setDialogTitle(titleRes) }

    fun titleRes(titleRes: Int): PickerDialogBuilder = apply { setDialogTitle(titleRes) }

    fun title(title: String?): PickerDialogBuilder = apply { picker.builder.setTitle(title) }

    fun positiveButton(textRes: Int, action: (() -> Any?)? = null): PickerDialogBuilder =
        apply { setPositiveButton(textRes, action) }

    fun positiveButton(textRes: Int, action: (Any?, Int) -> Unit): PickerDialogBuilder =
        apply { setPositiveButton(textRes, action) }

    fun positive(textRes: Int, action: (() -> Any?)?): PickerDialogBuilder = positiveButton(textRes, action)

    fun negativeButton(textRes: Int, action: (() -> Any?)? = null): PickerDialogBuilder =
        apply { picker.builder.setNegativeButton(textRes, action) }

    fun items(items: List<*>): PickerDialogBuilder = apply { picker.setItems(items) }

    /** Builds the dialog; when the host is finishing the picker is returned without one. */
    fun build(): PickerDialogController {
        picker.build()
        return picker
    }

    fun create(): PickerDialogController = build()

    fun buildPicker(): PickerDialogController = build()

    fun buildSelection(): PickerDialogController = build()
}
