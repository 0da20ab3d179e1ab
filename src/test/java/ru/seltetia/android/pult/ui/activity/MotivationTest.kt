package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.settings.AppSettings
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.LocalDispatchServer

/**
 * Opening the motivation screen asks the dispatch server for the plans (type=get_new_motivation_data)
 * and lists the answered current plan under its section title.
 */
@RunWith(RobolectricTestRunner::class)
class MotivationTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer {
                """{"status":1,"m_s2":[{"_id_m":"p1","name_":"Night orders bonus","enabled":1,"plan":"5:100;10:300",""" +
                    """"date_from_local":"2026-12-01","date_to_local":"2026-12-31"}]}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun openingAsksServerForPlansAndListsThem() {
        server.logInDriverHere()
        AppSettings.setBoolean("IS_REGISTERED", true)
        val activity = Robolectric.buildActivity(NewMotivationActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("get_new_motivation_data")["driver_id"])
        val list = activity.binding.recyclerView
        val deadline = System.currentTimeMillis() + 5000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, list.adapter!!.itemCount)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(list)
        assertTrue(texts.toString(), "Night orders bonus" in texts)
        assertEquals(View.GONE, activity.binding.progressView.visibility)
    }
}
