/*
 * Handles the chat screen's button clicks, and the action number picks the behaviour: 0 sends the
 * typed message, 1 opens the attachment-source picker, and any other value toggles the presenter's
 * mode. State lives on the activity and its presenter. The picker dialog is cached in
 * activity.attachDialog, so its positive button, a ChatActionTask with action 2, can read the
 * chosen row later.
 */
package app.chat.ui

import android.view.View
import android.widget.EditText
import pickerbuilder.PickerDialogBuilder as DialogBuilder
import app.picker.PickerDialogController
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity

class ChatActionListener(
    private val activity: ChatActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val activity = this.activity
        when (action) {
            0 -> {
                val text = (activity.binding.messageInput as EditText).text?.toString()
                // Null or empty input sends nothing. A string of spaces still passes this check.
                if (text != null && text.isNotEmpty()) {
                    val presenter = activity.presenter
                    // The input is cleared only when sendText reports success, so a failed send
                    // keeps the typed text for another try.
                    if (presenter.chatHelper.sendText(text)) {
                        (activity.binding.messageInput as EditText).setText("")
                    }
                }
            }
            1 -> {
                val options = activity.attachmentTypes
                // With no attachment types there is nothing to pick, so no dialog is built or
                // shown.
                if (options.isEmpty()) return
                
                // The dialog is built once and then reused. Later clicks only refresh it.
                if (activity.attachDialog == null) {
                    val dialogController = PickerDialogController(activity)
                    val dialogBuilder = DialogBuilder(dialogController, 8)
                    val labels = ArrayList<String>()
                    // Labels are added in attachmentTypes order, so a row index in the dialog maps
                    // to the same index in attachmentTypes, which ChatActionTask relies on.
                    options.forEach { labels.add(activity.getString(it.labelRes)) }
                    dialogBuilder.setItems(labels)
                    dialogBuilder.setTitle(R.string.choose_source)
                    dialogBuilder.setPositiveButton(
                        R.string.complete_action_using,
                        ChatActionTask(activity, 2)
                    )
                    (dialogBuilder.controller as PickerDialogController).params.setNegativeButton(R.string.action_cancel, null)
                    activity.attachDialog = dialogBuilder.create()
                }
                activity.attachDialog?.refreshDialog()
            }
            else -> {
                // Toggles between the alternate mode and the default mode 0
                val presenter = activity.presenter
                val currentMode = presenter.mode
                val alternateMode = presenter.modeInput
                // Example: with mode 0 and modeInput 3 the mode switches to 3. A second click, now
                // with mode 3, goes back to 0, resets the chat helper and calls
                // onTranslationCleared. If modeInput is 0 while the mode is 0, this reset branch
                // runs.
                if (currentMode != alternateMode) {
                    presenter.setMode(alternateMode)
                    presenter.updateTranslationState()
                } else {
                    presenter.setMode(0)
                    presenter.chatHelper.resetState()
                    presenter.viewState.onTranslationCleared()
                }
            }
        }
    }
}
