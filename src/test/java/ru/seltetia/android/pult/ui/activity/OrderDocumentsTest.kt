package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.widget.TextView
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import testsupport.LocalDispatchServer
import testsupport.findText
import testsupport.idleUntil
import testsupport.texts
import java.io.File
import java.util.Base64

/**
 * An order's documents: the warning before closing an order that asks for two document types opens
 * their screen, a row each; a row's picture comes from the camera screen or the gallery, and
 * sending uploads each picture with the order and its type (pult_upload_order_data).
 */
@RunWith(RobolectricTestRunner::class)
class OrderDocumentsTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** The status the server answers an upload with. */
        @Volatile
        private var uploadStatus = 0

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    // The executing orders: order 9001 asks for documents of types 1 and 2.
                    "12" -> """{"status":1,"array":[{"id":9001,"tp":3,"c":350,"document_types":[1,2],"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]}]}"""
                    "pult_upload_order_data" -> """{"status":$uploadStatus}"""
                    else -> "{}"
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /** [file] holding a picture, as the camera or the gallery saves one. */
    private fun picture(file: File) = file.apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test
    fun eachDocumentsPictureIsSentWithTheOrder() {
        server.logInDriverHere()
        val app = RuntimeEnvironment.getApplication()
        server.runOrder(9001L)
        // The warning the close step shows for such an order; its first button opens the documents.
        val warning = Robolectric.buildActivity(DialogWrapper::class.java, Intent(app, DialogWrapper::class.java)
            .putExtra("EXTRA_TYPE", "TYPE_SEND_ORDER_DOCS_WARNING_BEFORE_CLOSE")).setup().get()
        findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(2131951776))!!.performClick()
        val screen = Robolectric.buildActivity(OrderDocumentsActivity::class.java, shadowOf(warning).nextStartedActivity).setup().get()
        val list = screen.binding.recyclerView
        idleUntil { list.childCount == 2 }
        assertEquals((1..2).map { screen.getString(R.string.documents_type, it) }, texts(list))

        // Before any picture, sending uploads nothing and says so.
        screen.binding.sendButton.performClick()
        val none = screen.getString(R.string.message_resources_no_labeled_documents)
        idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith(none) == true }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(none))
        assertTrue(server.requests.none { it["type"] == "pult_upload_order_data" })

        /** Taps [row] and picks [choice] in the picker; gives the screen it starts. */
        fun pick(row: Int, choice: Int): Intent {
            list.getChildAt(row).performClick()
            val picker = ShadowDialog.getLatestDialog().window!!.decorView
            shadowOf(android.os.Looper.getMainLooper()).idle()
            findText(picker, screen.getString(choice))!!.performClick()
            findText(picker, screen.getString(R.string.accept))!!.performClick()
            idleUntil { shadowOf(screen).peekNextStartedActivityForResult() != null }
            return shadowOf(screen).nextStartedActivityForResult.intent
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val camera = pick(0, R.string.add_picture)
        assertEquals(FotoapparatActivity::class.java.name, camera.component!!.className)
        // This host's camera takes no picture: the file it would save, handed back as it hands it back.
        val shot = picture(File(camera.getStringExtra("EXTRA_FILE_PATH"), camera.getStringExtra("EXTRA_FILE_NAME")!!))
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("EXTRA_RESULT", "RESULT_OK").putExtra("RESULT_FILE_PATH", shot.path))
        idleUntil { (list.getChildAt(0) as TextView).compoundDrawables[0] != null }
        val gallery = pick(1, R.string.add_picture_gallery)
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture(File.createTempFile("doc", ".jpg")))))
        idleUntil { (list.getChildAt(1) as TextView).compoundDrawables[0] != null }
        assertTrue((0..1).all { (list.getChildAt(it) as TextView).compoundDrawables[0] != null })

        /** Sends with the server answering [status]: the upload carries the order and each type's file. */
        fun send(status: Int) {
            uploadStatus = status
            screen.binding.sendButton.performClick()
            val sent = server.awaitRequest("pult_upload_order_data")
            assertEquals("9001", sent["order_id"])
            val data = JSONObject(sent["data"]!!).getJSONArray("data")
            val files = screen.presenter.documents.associate { it.kind to Base64.getEncoder().encodeToString(File(it.label!!).readBytes()) }
            assertEquals(files, (0 until data.length()).associate { data.getJSONObject(it).run { getInt("id") to getString("d") } })
        }
        send(0)
        val failed = screen.getString(R.string.documents_send_error)
        idleUntil { ShadowToast.getTextOfLatestToast() == failed }
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        send(1)
        val done = screen.getString(R.string.documents_sent)
        idleUntil { findText(ShadowDialog.getLatestDialog().window!!.decorView, done) != null }
        assertNotNull(findText(ShadowDialog.getLatestDialog().window!!.decorView, done))
    }
}
