/*
 * Wraps a link as a no-argument callback that opens it through LayerHelper.openLink.
 */
package app.common2

import android.content.Context

internal class OpenLinkAction(
    private val appContext: Context?,
    private val link: String,
    private val action: Int
) : () -> Unit {

    override fun invoke() {
        LayerHelper.openLink(appContext!!, link)
    }
}
