/*
 * Tab selection listener whose kind decides what its owner is. Kind 0 refreshes a layer fragment's
 * segment visibility and schedules a follow-up runnable 150 ms later. Any other kind switches the
 * entry screen's login type: phone number for the first tab and nickname otherwise.
 */
package app.callbacks

import android.os.Handler
import tasks.ScheduleRunnable
import app.coroutines3.LoginType
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout
import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment

class ResultAdapter(
    private val owner: Any,
    private val kind: Int,
) : OnTabSelectedListener {
    override fun onTabSelected(result: TabLayout.Tab?) {
        when (kind) {
            0 -> {
                val fragment = owner as LayerMinimalkasFragment
                fragment.updateSegmentVisibility()
                // Handler() binds to the calling thread's looper, so this relies on tab callbacks
                // arriving on a looper thread such as the main thread.
                Handler().postDelayed(ScheduleRunnable(fragment, 10), 150)
            }

            else -> {
                val activity = owner as EnterActivity
                val type = activity.binding
                    .tabs
                    .let { if ((it as TabLayout).selectedTabPosition == 0) LoginType.PHONE_NUMBER else LoginType.NICK_NAME }
                activity.presenter.setAuthType(type)
            }
        }
    }

    /** Only a newly selected tab counts; leaving a tab needs no update. */
    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

    /** Selecting the current tab again changes nothing, so it needs no update either. */
    override fun onTabReselected(tab: TabLayout.Tab?) = Unit
}
