package ru.seltetia.android.pult.ui.screens.torderel

import android.view.View
import android.widget.TextView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import testsupport.LocalDispatchServer
import java.io.File
import testsupport.idleUntil

/** The vehicle photo check asks the dispatch server for its state and templates and shows a tile per template. */
@RunWith(RobolectricTestRunner::class)
class TordeRelTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    // Read by ApiResponseParser2.parseTemplatesResponse: "pv" -> "body" with "state" and "template";
                    // "state_query" makes the send an edit of the photos.
                    "photo_validator_get_state" -> """{"status":1,"pv":{"body":{"state":"state_query","template":[""" +
                        """{"url":"front.jpg","pos":1,"comment":"Front of the car","is_selfie":0},""" +
                        """{"url":"back.jpg","pos":2,"comment":"Back of the car","is_selfie":0}]}}}"""
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun servedTemplatesAreShownAsTiles() {
        server.logInDriverHere()
        val screen = Robolectric.buildActivity(TordeRelActivity::class.java).setup().get()
        assertEquals("0", server.awaitRequest("photo_validator_get_state")["selfcheck"])
        val list = screen.binding.list
        idleUntil { list.visibility == View.VISIBLE && list.childCount == 2 }
        assertEquals(View.VISIBLE, screen.binding.sendButton.visibility)
        assertEquals(2, list.childCount)
        val hints = (0 until 2).map { list.getChildAt(it).findViewById<TextView>(2131363412).text.toString() }.toSet()
        assertEquals(setOf("Front of the car", "Back of the car"), hints)
    }

    /** With a template still without its photo, the send button asks for all photos and uploads nothing. */
    @Test
    fun missingPhotoIsNotSent() {
        server.logInDriverHere()
        val screen = Robolectric.buildActivity(TordeRelActivity::class.java).setup().get()
        server.awaitRequest("photo_validator_get_state")
        idleUntil { screen.presenter.photos.size == 2 }
        screen.presenter.photos[0].label = File.createTempFile("photo", ".jpg").path
        screen.binding.sendButton.performClick()
        val asked = screen.getString(R.string.message_resources_take_all_photos)
        idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith(asked) == true }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(asked))
        assertTrue(server.requests.none { it["type"] == "photo_validator_send_pics" })
        assertFalse(screen.isFinishing)
    }

    /** Once every template has its photo, the send button uploads them (photo_validator_send_pics) and the screen closes. */
    @Test
    fun takenPhotosAreSent() {
        server.logInDriverHere()
        val screen = Robolectric.buildActivity(TordeRelActivity::class.java).setup().get()
        server.awaitRequest("photo_validator_get_state")
        idleUntil { screen.presenter.photos.size == 2 }
        screen.presenter.photos.forEach { it.label = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path }
        screen.binding.sendButton.performClick()
        val sent = server.awaitRequest("photo_validator_send_pics")
        assertEquals("AQID", sent["pic_1"])
        assertEquals("edit_photos", sent["type_command"])
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
    }

    /**
     * A tile without its photo opens the camera screen (CameraX); this host has no camera, so the
     * screen closes with its error result, and the check tells the driver the photo failed.
     */
    @Test
    fun tileOpensTheCamera() {
        server.logInDriverHere()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(TordeRelActivity::class.java).setup().get()
        server.awaitRequest("photo_validator_get_state")
        idleUntil { screen.binding.list.childCount == 2 }
        screen.binding.list.getChildAt(0).performClick()
        val opened = shadowOf(screen).nextStartedActivityForResult
        assertEquals(FotoapparatActivity::class.java.name, opened.intent.component!!.className)
        val camera = Robolectric.buildActivity(FotoapparatActivity::class.java, opened.intent).setup().get()
        idleUntil { camera.isFinishing }
        val result = shadowOf(camera).resultIntent
        assertEquals("RESULT_ERROR", result.getStringExtra("EXTRA_RESULT"))
        shadowOf(screen).receiveResult(opened.intent, shadowOf(camera).resultCode, result)
        val failed = screen.getString(R.string.torde_rel_send_failed)
        idleUntil { ShadowToast.getTextOfLatestToast() == failed }
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
    }
}
