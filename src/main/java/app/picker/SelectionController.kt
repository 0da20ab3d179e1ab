package app.picker

/** The searchable selection dialog under the name the settings screens use; it is [PickerDialogController]. */
typealias SelectionController = PickerDialogController
