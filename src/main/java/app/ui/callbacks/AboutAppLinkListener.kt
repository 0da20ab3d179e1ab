/*
 * Opens the stored url through LayerHelper in the clicked view's context; every kind, including
 * unknown values, makes the same call.
 */
package app.ui.callbacks

import android.view.View
import app.common2.LayerHelper

class AboutAppLinkListener(
  private val url: String,
  private val kind: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      0 -> LayerHelper.openLink(view.context, url)
      1 -> LayerHelper.openLink(view.context, url)
      else -> LayerHelper.openLink(view.context, url)
    }
  }
}
