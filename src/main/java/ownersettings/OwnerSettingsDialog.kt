package ownersettings

import android.content.Context
import android.widget.CheckBox
import android.widget.EditText
import app.picker.MessageDialog

/**
 * The owner settings of the login screen: whether the phone is the company's own and the work
 * city. EnterActivity builds the dialog and looks up both fields on the first show.
 */
class OwnerSettingsDialog {
    lateinit var context: Context
    var dialog: MessageDialog? = null
    var checkBox: CheckBox? = null
    var cityInput: EditText? = null
}
