// Stand-in for the posted steps of the component that ProgressAnimatorHolder stands for: kind 1
// applies the collapsed state (header, footer and icons hide while collapsed), kind 2 lays the
// expanded container out again after a width change.
package app.widget

import android.view.View

class ProgressRunnable(private val holder: ProgressAnimatorHolder, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val visibility = if (holder.collapsed) View.GONE else View.VISIBLE
                for (view in listOf(holder.header, holder.footer, holder.startIcon, holder.endIcon)) {
                    view?.visibility = visibility
                }
            }
            else -> holder.container.requestLayout()
        }
    }
}
