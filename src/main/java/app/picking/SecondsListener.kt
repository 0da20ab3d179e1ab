package app.picking

import app.dialogs.GruzDopTimeDialog
import app.ui.picker.OnSelectionChangedListener

/**
 * Follows the seconds wheel of the extra-time dialog. At the top minute the seconds can't go past
 * the dialog's seconds, so with a limit of 5:30 picking 5:45 puts the seconds back to 30. The
 * chosen time is the minutes times 60 plus the seconds; a missing wheel counts as 0.
 */
class SecondsListener(val dialog: GruzDopTimeDialog) : OnSelectionChangedListener {
    override fun onSelectionChanged() {
        val minutesWheel = dialog.wheelMinutes
        val secondsWheel = dialog.wheelSeconds
        val minutes = minutesWheel?.getSelectedIndex() ?: 0
        if (secondsWheel != null && minutes == dialog.minutes && secondsWheel.getSelectedIndex() > dialog.seconds) {
            secondsWheel.selectItem(dialog.seconds, false)
        }
        dialog.timerSeconds = minutes * 60 + (secondsWheel?.getSelectedIndex() ?: 0)
    }
}
