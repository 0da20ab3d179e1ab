package ru.seltetia.android.pult.ui.activity

import android.view.View
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * Opening the PTK discount screen asks the dispatch server for the driver's discount
 * (type=get_ptk_discount): an accepted answer ends the progress and shows the content, a refused
 * one ends the progress and leaves the content hidden; the screen's button loads again.
 */
@RunWith(RobolectricTestRunner::class)
class PTKDiscountTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @Volatile
        private var answer = """{"status":1}"""

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { answer }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun discountLoadsOnOpeningAndAgainOnTheButton() {
        server.logInDriverHere()
        answer = """{"status":1}"""
        val activity = Robolectric.buildActivity(PTKDiscountActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("get_ptk_discount")["driver_id"])
        val progress = activity.binding.progressBar
        val content = activity.binding.layout
        idleUntil { progress.visibility == View.GONE }
        assertEquals(View.GONE, progress.visibility)
        assertEquals(View.VISIBLE, content.visibility)

        answer = """{"status":0}"""
        activity.binding.sbmit.performClick()
        server.awaitRequest("get_ptk_discount")
        idleUntil { progress.visibility == View.GONE }
        assertEquals(View.GONE, progress.visibility)
        assertEquals(View.GONE, content.visibility)
    }
}
