/*
 * Makes the CheckBoxes in a ChipGroup a single choice: checking one unchecks every other CheckBox
 * child.
 */
package app.dialogs

import android.widget.CheckBox
import android.widget.CompoundButton
import com.google.android.material.chip.ChipGroup

class SingleChoiceChipListener : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
    if(isChecked) {
      val parent = button.parent
      val chipGroup = parent as? ChipGroup
      chipGroup?.let {
        var index = 0
        while (index < it.childCount) {
          val child = it.getChildAt(index++) ?: throw IndexOutOfBoundsException()
          if(child is CheckBox) {
            // Matching by tag spares the button itself. Unchecking others fires this listener with
            // false, which does nothing.
            if(child.tag != button.tag) {
              child.isChecked = false
            }
          }
        }
      }
    }
  }
}
