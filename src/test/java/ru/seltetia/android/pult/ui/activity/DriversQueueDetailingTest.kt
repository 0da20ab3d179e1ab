package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import app.di.AppComponentHolder
import org.json.JSONObject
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
import java.util.Base64
import java.util.zip.Deflater

/**
 * The parking-zone queue screen shows the queue that the driver's state answer carries ("apq", packed
 * text) once the settings applier pushes it: one row per driver, and the driver's place per car type.
 */
@RunWith(RobolectricTestRunner::class)
class DriversQueueDetailingTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { """{"status":1}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun pushedQueueShowsDriversAndOwnPlaces() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(DriversQueueDetailingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Two drivers stand in zone 3, the logged-in one (4711) second; he also counts in zone 7.
        val text = "0:1001:0::1:3:0:0:0:0:0:0:0:0:0:0:0:0:0:3;0:4711:0::1-2:3:0:0:0:0:0:0:0:0:0:0:0:0:0:3,7"
        val deflater = Deflater().apply { setInput(text.toByteArray()); finish() }
        val packed = ByteArray(1024).let { it.copyOf(deflater.deflate(it)) }
        val answer = JSONObject("""{"sts":1,"apq":[{"id":"12","q":"${Base64.getEncoder().encodeToString(packed)}"}]}""")
        val component = AppComponentHolder.getAppComponent()
        val parser = component.sessionManager.get().mapper.apiResponseParser2
        component.motivationManager.get().workSettingsSaver.applySettingsResponse(parser.parseConfig(false, null, answer))

        val deadline = System.currentTimeMillis() + 5000
        while (activity.binding.recyclerView.adapter!!.itemCount != 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, activity.binding.recyclerView.adapter!!.itemCount)
        assertEquals(
            activity.getString(R.string.drivers_queue_position, "3", "2/2") + "\n" +
                activity.getString(R.string.drivers_queue_position, "7", "1/1"),
            activity.binding.positionsText.text.toString()
        )
        assertEquals(View.VISIBLE, activity.binding.positionsText.visibility)
    }
}
