package app.ui2

/**
 * A drop-down popup whose list hides its selection highlight until the user picks an item
 * (ItemSelectedListener kind 3 shows it again on a selection).
 */
interface DropDownPopup {
    /** The popup's list, null while the popup is not shown. */
    val dropDownList: SelectionList?

    /** The list of a drop-down popup. */
    interface SelectionList {
        /** Hides ([hidden] true) or shows the highlight of the selected row. */
        fun setListSelectionHidden(hidden: Boolean)
    }
}
