package app.messages

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.driverprofile2.FragmentRegistry
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.main.MainMessagesFragment

class MessagesPagerAdapter(val fragment: MainMessagesFragment, fm: FragmentManager) : FragmentPagerAdapter(fm, 0) {
    /**
     * The page count and the registry size both come from requestCode.
     */
    override fun getCount(): Int = fragment.requestCode

    override fun getPageTitle(position: Int): String {
        // Page 0 is important messages, every other page all messages.
        return if (position == 0) {
            fragment.getString(R.string.important_messages)
        } else {
            fragment.getString(R.string.all_messages)
        }
    }

    private val contentCache = FragmentRegistry(fragment, fragment.requestCode)

    /**
     * Registers the fragment the superclass returns, so getItem can look it up by position.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as MainMessagesContentFragment
        contentCache.registerFragment(position, fragment)
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        return contentCache.getFragment(position)!! as Fragment
    }

}
