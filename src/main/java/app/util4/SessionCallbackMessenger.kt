package app.util4

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.common2.MessageResources
import app.ui.GrantedPermissionResult
import app.utils.AppUtils

/**
 * The answer to the CALL_PHONE request of AppHelpers.callPhone. Granted: [phone] is called.
 * Denied: the dialer opens with the number, which needs no permission. [host] tells which base
 * activity asked (0 BaseActivity, 1 BaseMvpActivity); both are handled alike.
 */
class SessionCallbackMessenger(
    private val context: Context,
    private val phone: String?,
    private val host: Int,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        if (phone.isNullOrEmpty()) {
            return
        }
        val action = if (result == GrantedPermissionResult) Intent.ACTION_CALL else Intent.ACTION_DIAL
        AppUtils.log("PhoneUtils", "call to $phone")
        try {
            context.startActivity(Intent(action, Uri.parse("tel:$phone")))
        } catch (anf: ActivityNotFoundException) {
            Toaster.showErrorDetails(context, MessageResources.activityNotFound)
        }
    }
}
