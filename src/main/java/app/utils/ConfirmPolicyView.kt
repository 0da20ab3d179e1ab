package app.utils

import app.picker.PickerDialogController
import id.PhoneNumberModel

/**
 * A view that offers a list of contact phones in a picker dialog; the "call" button of that
 * dialog (DeferredAction kind 13) dials the picked entry of [contacts].
 */
interface ConfirmPolicyView {
    /** The open phone picker, or null before it is built. */
    val dialog: PickerDialogController?

    /** The phones listed in [dialog], in the same order as its items. */
    val contacts: List<PhoneNumberModel>
}
