/*
 * Turns a lambda into a clickable span that runs on every click.
 */
package app.text.spans

import android.text.style.ClickableSpan
import android.view.View

class ClickSpan(
    private val on_click: () -> Unit
) : ClickableSpan() {
    override fun onClick(view: View) {
        on_click()
    }
}
