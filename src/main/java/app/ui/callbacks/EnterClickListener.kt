/*
 * Dispatches the enter screen's clicks by mode. Modes 0 and 1 show the saved logins, and modes 4
 * and 5 show the saved numbers. Mode 2 resubmits the presenter's pending input. Mode 3 submits the
 * typed phone number. Every other mode opens an overflow popup that is built lazily and kept in
 * activity.popupMenu. The popup's dismiss listener is the ActivityCallback set here, and the
 * presenter owns the input state.
 */
package app.ui.callbacks

import android.view.View
import app.build.BuildVariantConfig
import callbacks.ActivityCallback
import android.view.MenuInflater
import androidx.appcompat.widget.PopupMenu
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.EnterActivity

class EnterClickListener(val activity: EnterActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                activity.presenter.showSavedLogins()
            }
            1 -> {
                activity.presenter.showSavedLogins()
            }
            2 -> {
                val p = activity.presenter
                // Resubmitting is blocked while a retry countdown is still above zero.
                if (p.retryCountdown > 0) return
                val code = p.pendingInput
                // The pending value is passed as both arguments.
                p.submitInput(code, code)
            }
            3 -> {
                val p = activity.presenter
                // The first argument is the digits from the mask watcher. The second is the
                // field's raw text, which may be null.
                val phoneInput = activity.phoneMaskTextWatcher.normalizeDigits()
                val userInput = activity.binding.viewPhoneNumber.text?.toString()
                p.submitInput(phoneInput, userInput)
            }
            4 -> {
                activity.presenter.showSavedNumbers()
            }
            5 -> {
                activity.presenter.showSavedNumbers()
            }
            else -> {
                // Other modes need a real clicked view as the popup anchor; a null view throws
                // here.
                val anchor = view!!
                // The popup is built and set up when none is kept: on the first click, and again
                // after a dismiss has dropped it.
                if (activity.popupMenu == null) {
                    val p = PopupMenu(activity, anchor)
                    activity.popupMenu = p
                    MenuInflater(activity).inflate(R.menu.activity_enter_card, p.menu)

                    val helpItem = activity.popupMenu?.menu?.findItem(R.id.enter_help)
                    val regItem = activity.popupMenu?.menu?.findItem(R.id.enter_reg)

                    // Only the help item is shown in this menu; the registration item is hidden.
                    regItem?.isVisible = false
                    helpItem?.isVisible = true
                    if (helpItem != null) {
                        val market = BuildVariantConfig.market
                        val resources = activity.resources
                        // application name for the current build variant
                        val string = when (market.ordinal) {
                            0 -> resources.getString(2131952747)
                            1 -> resources.getString(2131952748)
                            2 -> resources.getString(2131952749)
                            else -> throw NoWhenBranchMatchedException()
                        }
                        helpItem.title = activity.getString(R.string.support, string)
                    }
                    val popup = activity.popupMenu
                    if (popup != null) {
                        popup.setOnDismissListener(ActivityCallback(activity, 25))
                    }
                }
                // A click while the popup is already open does nothing; showing needs the anchor
                // given above.
                activity.popupMenu?.show()
            }
        }
    }
}
