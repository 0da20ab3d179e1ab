package ru.seltetia.android.pult.ui.activity

import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.seltetia.android.pult.R
import server.ServerAddress
import server.ServerManager
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CompletableFuture

/** Login by phone: the typed number is submitted and the login request goes to the dispatch server. */
@RunWith(RobolectricTestRunner::class)
class EnterLoginTest {

    /** The first exception a background task left uncaught; the app's handler would end the test JVM. */
    private var uncaught: Throwable? = null
    private val appHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(appHandler)

    /** Opens the login screen, points the app at 127.0.0.1:[port], types a phone number and submits it. */
    private fun submitPhone(port: Int): EnterActivity {
        // A network country keeps the screen's country lookup on the device.
        val telephony = RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setNetworkCountryIso("ru")
        val activity = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if (uncaught == null) uncaught = e }
        // The server in use, set once the app's start-up has picked one; the HTTPS port is the
        // third argument.
        ServerManager.currentAddress = ServerAddress("127.0.0.1", port, port, 85, false)
        activity.binding.viewPhoneNumber.setText("+79001234567")
        activity.binding.submitButton.performClick()
        return activity
    }

    /** Runs the main looper until [done] holds, a task fails, or 5 s pass. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && uncaught == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        uncaught?.let { throw AssertionError("login task failed", it) }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun connectionErrorShown(activity: EnterActivity): Boolean {
        val dialog = ShadowDialog.getLatestDialog() ?: return false
        return dialog.isShowing && activity.getString(R.string.noConnectionTitle) in texts(dialog.window!!.decorView)
    }

    @Test
    fun submittedPhoneReachesTheServer() {
        ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")).use { server ->
            server.soTimeout = 6000
            val connection = CompletableFuture.supplyAsync<Socket> { server.accept() }
            val activity = submitPhone(server.localPort)
            idleUntil { connection.isDone }
            connection.get().use { socket ->
                socket.soTimeout = 5000
                // The login request opens with a TLS handshake record (https).
                assertEquals(0x16, socket.getInputStream().read())
            }
            // The number goes to the request as digits.
            assertEquals("79001234567", activity.presenter.pendingInput)
        }
    }

    @Test
    fun refusedConnectionShowsConnectionError() {
        val port = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val activity = submitPhone(port)
        idleUntil { connectionErrorShown(activity) }
        assertTrue(connectionErrorShown(activity))
    }
}
