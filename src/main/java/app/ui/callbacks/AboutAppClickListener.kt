/*
 * Handles clicks on the about-app screen, with kind choosing the action. Kind 0 opens a license
 * page in URLViewerActivity, kind 1 starts a background offer load, and any other value shows the
 * documentation download dialog or a busy toast. The state these actions depend on is kept on the
 * activity: the running job in helper, the cached dialog in dialog and the busy flag in flag.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import app.build.BuildVariantConfig
import app.build.Market
import app.coroutines.CoroutineLauncher
import app.picker.MessageDialog
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.form.AppHelpers
import app.locale.LocaleUtils
import app.util4.Toaster
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.AboutAppActivity
import ru.seltetia.android.pult.ui.activity.URLViewerActivity

class AboutAppClickListener(
    val activity: AboutAppActivity,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = this.activity
        when (kind) {
            0 -> {
                // Huawei AppGallery builds get the HMS license page, and every other market gets
                // the GMS page.
                val asset = if (BuildVariantConfig.market === Market.HuaweiAppGallery) {
                    "file:///android_asset/html/license_hms.html"
                } else {
                    "file:///android_asset/html/license_gms.html"
                }
                val warmStart = LocaleUtils.webViewInitialized
                // The WebView is warmed up before URLViewerActivity starts. That activity receives
                // the asset URL through the EXTRA_URL extra.
                LocaleUtils.warmUpWebView(activity)
                val intent: Intent = Intent(activity, URLViewerActivity::class.java)
                    .putExtra("EXTRA_URL", asset)
                activity.startActivity(intent)
            }
            1 -> {
                val loaderJob = activity.helper
                // A new loader starts only when no job exists or the last one is no longer active,
                // so repeated taps during a load do not start a second one.
                if (loaderJob == null || !loaderJob.isActive) {
                    activity.helper = CoroutineLauncher.launch(
                        activity.mainScope,
                        null,
                        null,
                        AboutAppOfferLoader(activity, 0),
                        3
                    )
                }
            }
            else -> {
                // While flag is set, only a short toast is shown and no dialog is built.
                if (activity.flag) {
                    Toaster.showResourceShort(activity, R.string.text_app_is_busy_silent_download)
                } else {
                    // The dialog is built once and kept on the activity, so later clicks show the
                    // same instance.
                    if (activity.dialog == null) {
                        val dialogBuilder = DialogBuilder(MessageDialog(activity), 5)
                        val titleRes = R.string.downloading_documentation_title
                        val successRes = R.string.downloading_documentation_success
                        val confirmRes = R.string.retake_button
                        dialogBuilder.setSecondaryButton(
                            AppHelpers.concatThree(titleRes, dialogBuilder, successRes, confirmRes),
                            app.callbacks.ScreenAction(activity, 2)
                        )
                        dialogBuilder.setPrimaryButton(R.string.ok, null)
                        activity.dialog = dialogBuilder.buildDialog()
                    }
                    activity.dialog?.show()
                }
            }
        }
    }
}
