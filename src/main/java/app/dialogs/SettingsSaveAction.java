/*
 * Actions for OwnerSettingsDialog. Any mode other than 0 dismisses the dialog's MessageDialog and
 * ignores errors. Mode 0 stores the checkbox state as 1 or 0 under IS_OUR_PHONE and the city input
 * text under WORK_CITY. It then calls restartApp with the dialog's context cast to EnterActivity.
 */
package app.dialogs;

import android.text.Editable;
import android.widget.CheckBox;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.picker.MessageDialog;
import app.settings.AppSettings;

import ru.seltetia.android.pult.ui.activity.EnterActivity;

import ownersettings.OwnerSettingsDialog;

public final class SettingsSaveAction implements Function0<Unit> {
    public final int mode;
    public final OwnerSettingsDialog dialog;

    public SettingsSaveAction(OwnerSettingsDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final Unit invoke() {
        CheckBox checkBox;
        String cityCode;
        switch (this.mode) {
            default:
                OwnerSettingsDialog dialogHolder = this.dialog;
                // getClass() only forces a NullPointerException on a null dialog; its result is
                // unused.
                dialogHolder.getClass();
                try {
                    MessageDialog activeDialog = dialogHolder.getDialog();
                    if (activeDialog != null) {
                        activeDialog.dismiss();
                    }
                } catch (Exception e) {
                }

                return Unit.INSTANCE;
            case 0:
                OwnerSettingsDialog dialog2 = this.dialog;
                dialog2.getClass();
                checkBox = dialog2.getCheckBox();
                String key = "IS_OUR_PHONE";
                // A missing checkbox is stored as 0, the same as unchecked. setInt takes the value
                // first and the key second.
                AppSettings.INSTANCE.setInt(checkBox != null && checkBox.isChecked() == true ? 1 : 0, key);

                EditText cityInput = dialog2.getCityInput();
                if (cityInput != null) {
                    Editable cityEditable = cityInput.getText();
                    if (cityEditable != null) {
                        cityCode = cityEditable.toString();
                        // The fallback applies only to a null string; an empty field stores an
                        // empty string.
                        if (cityCode == null) {
                            cityCode = "spb";
                        }

                        AppSettings.INSTANCE.setString("WORK_CITY", cityCode);

                        // The cast throws ClassCastException unless the dialog's context is an
                        // EnterActivity.
                        com.bumptech.glide.c_2.restartApp((EnterActivity)dialog2.getContext());
                        return Unit.INSTANCE;
                    }
                }

                // Reached when the city view or its text is null; the fallback code is saved and
                // restartApp is called the same way.
                cityCode = "spb";

                AppSettings.INSTANCE.setString("WORK_CITY", cityCode);

                com.bumptech.glide.c_2.restartApp((EnterActivity)dialog2.getContext());
                return Unit.INSTANCE;
        }

    }
}
