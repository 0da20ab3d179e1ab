package ru.seltetia.android.pult

import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.activity.MainActivity
import org.robolectric.RuntimeEnvironment

/** The launcher start on a fresh install: the app builds its component, then the login screen opens. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun freshInstallGoesFromMainToLoginWithPhoneTabSelected() {
        assertTrue(RuntimeEnvironment.getApplication() is PultApp)
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        assertTrue(main.isFinishing)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(EnterActivity::class.java.name, next.component!!.className)

        val enter = Robolectric.buildActivity(EnterActivity::class.java, next).create().get()
        val tabs = enter.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(2, tabs.tabCount)
        assertEquals(0, tabs.selectedTabPosition)
        assertEquals(enter.getString(R.string.login_tab), tabs.getTabAt(0)!!.text)
    }
}
