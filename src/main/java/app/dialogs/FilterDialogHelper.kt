/*
 * Holds the shared state of the driver-queue filter dialog, which FilterDialogClickListener reads
 * and writes. This is the filter being edited, the dialog, its two chip groups and the callback
 * that receives the applied filter. createChip builds the chips that fill those groups.
 */
package app.dialogs

import android.app.Dialog
import android.util.TypedValue
import android.widget.CheckBox
import app.coroutine.PultSettings
import app.di.AppComponentHolder
import app.dispatch3.UiActionDispatcher
import app.model.DriverQueueFilter
import com.google.android.material.chip.ChipGroup
import ru.seltetia.android.pult.ui.activity.DriversQueueDetailingActivity

class FilterDialogHelper(val context: DriversQueueDetailingActivity, val callback: UiActionDispatcher) {
  lateinit var filter: DriverQueueFilter
  var dialog: Dialog? = null
  var typeGroup: ChipGroup? = null
  var terminalGroup: ChipGroup? = null
  /**
   * The cast throws at construction if the provider isn't a PultSettings.
   */
  val provider = AppComponentHolder.appComponent.pultSettingsProvider.get() as PultSettings

  fun createChip(s: String): CheckBox {
    val chip = CheckBox(context)
    chip.tag = s
    // Dropping the box drawable leaves only text and background. The tag is what the click
    // listener later parses.
    chip.buttonDrawable = null
    chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    chip.setBackgroundResource(2131231505)
    chip.setOnCheckedChangeListener(SingleChoiceChipListener())
    return chip
  }
}
