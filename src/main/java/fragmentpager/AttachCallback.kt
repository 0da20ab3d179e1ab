package fragmentpager

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ui.insets.SettingsPagerAdapter

/**
 * Waits for the view of a page's [fragment] and puts it into the page's [container] once it is
 * created, then stops listening. [adapter] is the pager adapter that registered it.
 */
class AttachCallback(
    val adapter: SettingsPagerAdapter,
    val fragment: Fragment,
    val container: FrameLayout,
) : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        if (f === fragment) {
            fm.unregisterFragmentLifecycleCallbacks(this)
            SettingsPagerAdapter.attachView(v, container)
        }
    }
}
