package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer

/**
 * The league screen's prize action opens the prize table with the rewards the league scores answer
 * gave: one tab per level, the driver's level selected, its prizes listed by place.
 */
@RunWith(RobolectricTestRunner::class)
class LeaguePrizeTableTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer {
                """{"status":1,"league":1,"levels":2,"points":80,"rating":1,"position":2,"title":"Gold league",""" +
                    """"rewards":{"0":[5000,3000],"1":[2000,1000,500]},"features":[]}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun prizeActionShowsAnsweredRewardsOfDriversLevel() {
        server.logInDriverHere()
        val league = Robolectric.buildActivity(LeagueActivity::class.java).setup().get()
        server.awaitRequest("pult_get_srate_scores")
        val deadline = System.currentTimeMillis() + 5000
        while (league.binding.toolbar.title != "Gold league" && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        league.binding.actionText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(league).nextStartedActivity
        assertEquals(LeaguePrizeTableActivity::class.java.name, intent.component?.className)

        val table = Robolectric.buildActivity(LeaguePrizeTableActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, (table.binding.tabLayout as TabLayout).tabCount)
        assertEquals(1, (table.binding.viewPager as ViewPager).currentItem)
        val page = table.supportFragmentManager.fragments.single { it.isResumed }
        val list = page.requireView().findViewById<RecyclerView>(R.id.list)
        assertEquals(3, list.adapter!!.itemCount)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals("1000", list.getChildAt(1).findViewById<TextView>(R.id.text_detail).text.toString())
    }
}
