/*
 * Handles the buttons of the driver-queue filter dialog, with type choosing the action. 0 closes
 * the dialog. 1 reads the checked chips of the helper's two ChipGroups into helper.filter, passes
 * it to helper.callback and closes. Any other value resets the filter and re-checks the chips
 * against it. All state lives in the shared FilterDialogHelper, whose lateinit filter must be set
 * before types 1 or other run.
 */
package app.dialogs

import android.view.View
import android.widget.CheckBox

class FilterDialogClickListener(val helper: FilterDialogHelper, val type: Int) : View.OnClickListener {
  override fun onClick(view: View?) {
    when(type) {
      0 -> {
        // Any exception from dismiss is swallowed, so closing can't crash the click.
        try { helper.dialog?.dismiss() }
        catch(e: Exception) {}
      }
      1 -> {
        val filter = helper.filter
        // Start from the unset values (-1, false), so a group with no checked chip leaves its part
        // of the filter cleared.
        filter.typeId = -1
        filter.isTerminal = false
        filter.terminalId = -1
        var selectedType: String? = null
        var selectedTerminal: String? = null
        helper.typeGroup?.let {
          var index = 0
          while (index < it.childCount) {
            val child = it.getChildAt(index++) ?: throw IndexOutOfBoundsException()
            if(child is CheckBox && child.isChecked) {
              // If several chips are checked, the last one in child order wins. A non-String tag
              // gives null.
              selectedType = (child.tag as? String)
            }
          }
        }
        helper.terminalGroup?.let {
          var index = 0
          while (index < it.childCount) {
            val child = it.getChildAt(index++) ?: throw IndexOutOfBoundsException()
            if(child is CheckBox && child.isChecked) {
              selectedTerminal = (child.tag as? String)
            }
          }
        }
        if(selectedType != null) {
          // A non-numeric tag such as "abc" yields -1, the same as no choice.
          filter.typeId = selectedType?.toIntOrNull() ?: -1
        }
        if(selectedTerminal != null) {
          // One chip in this group is tagged "terminal" and sets isTerminal. The rest carry
          // terminal ids, so tag "12" gives terminalId 12.
          if("terminal" == selectedTerminal) {
            filter.isTerminal = true
          } else {
            filter.terminalId = selectedTerminal?.toIntOrNull() ?: -1
          }
        }
        // The callback gets the helper's own filter object.
        helper.callback.invoke(filter)
        try { helper.dialog?.dismiss() }
        catch(e: Exception) { }
      }
      else -> {
        val filter = helper.filter
        filter.typeId = -1
        filter.isTerminal = false
        filter.terminalId = -1
        helper.typeGroup?.let {
          var index = 0
          while (index < it.childCount) {
            val child = it.getChildAt(index++) ?: throw IndexOutOfBoundsException()
            if(child is CheckBox) {
              // Checks a chip only when its tag equals the current typeId as text.
              child.isChecked = (filter.typeId != -405) && child.tag == filter.typeId.toString()
            }
          }
        }
        helper.terminalGroup?.let {
          var index = 0
          while (index < it.childCount) {
            val child = it.getChildAt(index++) ?: throw IndexOutOfBoundsException()
            if(child is CheckBox) {
              // && binds tighter than ||. A chip is checked if it is the "terminal" chip while
              // isTerminal is set, or if its tag equals terminalId as text.
              child.isChecked = filter.isTerminal && child.tag == "terminal" || filter.terminalId != -1 && child.tag == filter.terminalId.toString()
            }
          }
        }
      }
    }
  }
}
