/*
 * Test click handler: mode 0 shows a Click toast and starts loading on the primary button, and any
 * other mode starts loading on the secondary one. Both then launch YTestDelayCoroutine in the
 * activity scope to clear the loading later.
 */
package app.ui.callbacks

import android.view.View
import app.util4.Toaster
import kotlinx.coroutines.launch
import tgf.pult.design.view.PultButton
import ru.seltetia.android.pult.ui.activity.YTestActivity

internal class YTestClickListener(
    private val activity: YTestActivity,
    private val mode: Int,
): View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                Toaster.showMessageLong(activity, "Click")
                (activity.binding.primary as PultButton).showLoading()
                activity.scope.launch {
                    YTestDelayCoroutine(activity, 0)
                }
            }
            else -> {
                (activity.binding.secondary as PultButton).showLoading()
                activity.scope.launch {
                    YTestDelayCoroutine(activity, 1)
                }
            }
        }
    }
}
