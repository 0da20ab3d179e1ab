/*
 * When the picker popup's window is dismissed while expanded, collapses the popup and commits the
 * search; dismissing a collapsed popup does nothing.
 */
package app.ui.picker;

import android.widget.PopupWindow;

public final class DismissListener implements PopupWindow.OnDismissListener {
    public final PickerPopup popup;

    public DismissListener(PickerPopup pickerPopup) {
        this.popup = pickerPopup;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        PickerPopup pickerPopup = this.popup;
        if (pickerPopup.expanded) {
            pickerPopup.setExpanded(false);
            pickerPopup.commitSearch();
        }
    }
}
