package ru.seltetia.android.pult.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import app.mainprofile.MainProfileFragment
import app.ui.callbacks.Badge
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.coroutines3.LoginType
import app.picker.MessageDialog
import app.settings.AppSettings
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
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
import sms.SmsRetrieverObserver
import testsupport.LocalDispatchServer
import testsupport.findText
import testsupport.texts
import testsupport.LocalTls
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import java.util.concurrent.CompletableFuture

/**
 * Login by phone: the typed number is submitted and the login request goes to the dispatch server;
 * an answer asking for the SMS code (or naming only the driver's service, which asks for one) opens
 * the code step, a refused code leaves it open, and a confirmed code logs the driver in. Login by
 * nick: the second tab, or the server's answer to use the nick, takes the nick as the login. A
 * suspension, a refused code request and the answer to log in by phone show the server's answer.
 */
@RunWith(RobolectricTestRunner::class)
class EnterLoginTest {

    /** The first exception a background task left uncaught; the app's handler would end the test JVM. */
    private var uncaught: Throwable? = null
    private val appHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(appHandler)

    /** Opens the login screen, points the app at 127.0.0.1:[port] if given, types a phone number and submits it. */
    private fun submitPhone(port: Int?): EnterActivity {
        // A network country keeps the screen's country lookup on the device.
        val telephony = RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setNetworkCountryIso("ru")
        val activity = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if (uncaught == null) uncaught = e }
        // The server in use, set once the app's start-up has picked one; the HTTPS port is the
        // third argument.
        if (port != null) ServerManager.currentAddress = ServerAddress("127.0.0.1", port, port, 85, false)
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

    /** The stored settings outlive a test; a driver left registered (here or by an earlier test) would skip the login screen. */
    @Before
    @After
    fun forgetLogin() = listOf("IS_REGISTERED", "TEMP_HAS_SUCCESSFULLY_LOGIN", "DRIVER_ID", "ENTER_PREV_USED_SINGIN_TYPE_ORDINAL").forEach(AppSettings::remove)

    /**
     * Submits the phone to a local server that answers the first login with [firstAnswer]; once
     * [codeRequest] has reached it, a wrong code typed into [codeDialog] is refused and leaves the
     * dialog open for another, and the right one must go out as [codeType], after which the login
     * brings driver 5150.
     */
    private fun logInWithCode(firstAnswer: String, codeRequest: String, codeType: String, codeDialog: (EnterActivity) -> MessageDialog?): EnterActivity {
        var accepted = false
        return LocalDispatchServer { fields ->
            when (fields["type"]) {
                "enter" -> if (accepted) """{"status":1,"id_dr":"5150","wcity":"a"}""" else firstAnswer
                codeType -> { accepted = fields["code"] == "1234"; """{"status":${if (accepted) 1 else 0}}""" }
                else -> """{"status":1}"""
            }
        }.use { server ->
            Thread.setDefaultUncaughtExceptionHandler { _, e -> if (uncaught == null) uncaught = e }
            server.logInDriverHere()
            val activity = submitPhone(null)
            server.awaitRequest(codeRequest)
            idleUntil { codeDialog(activity)?.isShowing() == true }
            val dialog = codeDialog(activity)!!
            assertEquals(View.VISIBLE, dialog.inputLayout!!.visibility)
            dialog.inputField!!.setText("0000")
            dialog.secondaryButton!!.performClick()
            assertEquals("0000", server.awaitRequest(codeType)["code"])
            // Refused: the code step stays open with its field emptied, the phone field keeps no error.
            idleUntil { dialog.isShowing() && dialog.inputField!!.text.isEmpty() }
            assertTrue(dialog.isShowing())
            assertEquals("", dialog.inputField!!.text.toString())
            assertEquals(null, activity.binding.phoneInputLayout.error)
            dialog.inputField!!.setText("1234")
            dialog.secondaryButton!!.performClick()
            assertEquals("1234", server.awaitRequest(codeType)["code"])
            idleUntil { AppSettings.getString("DRIVER_ID", null) == "5150" }
            assertTrue(AppSettings.getBoolean("IS_REGISTERED", false))
            activity
        }
    }

    @Test
    fun codeStepThenConfirmedCodeLogsIn() {
        // The login answer says a code was sent (ConfirmType ordinal 0).
        val activity = logInWithCode("""{"status":1,"confirm":0,"wcity":"a"}""", "enter", "confirm_policy") { it.confirmDialog }
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The login's answer names no work-experience level: the profile shows no rating.
        assertEquals(View.GONE, profileRating().visibility)
    }

    /** The rating badge of the main screen's profile tab. */
    private fun profileRating(): TextView {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_profile
        shadowOf(Looper.getMainLooper()).idle()
        return (main.supportFragmentManager.findFragmentByTag(Badge.PROFILE.name) as MainProfileFragment).viewBinding!!.rating
    }

    @Test
    fun driverKnownOnlyByServiceActivatesDeviceByCode() {
        logInWithCode("""{"status":1,"wcity":"a"}""", "pult_ut_generate_sms", "activate_pult") { it.activationCodeDialog }
    }

    /**
     * Submits the phone to a local server whose login answer names only the driver's service, and
     * waits for the activation code dialog that its code request opens.
     */
    private fun activationCodeAsked(server: LocalDispatchServer): EnterActivity {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if (uncaught == null) uncaught = e }
        server.logInDriverHere()
        val activity = submitPhone(null)
        server.awaitRequest("pult_ut_generate_sms")
        idleUntil { activity.activationCodeDialog?.isShowing() == true }
        return activity
    }

    private fun serviceOnlyServer() = LocalDispatchServer { if (it["type"] == "enter") """{"status":1,"wcity":"a"}""" else """{"status":1}""" }

    @Test
    fun resetCodeCountdownShowsOnOk() = serviceOnlyServer().use { server ->
        val activity = activationCodeAsked(server)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val dialog = activity.activationCodeDialog!!
        // The resend countdown runs on the OK button; the reset button keeps its word.
        assertTrue(Regex("OK \\(\\d+\\)").matches(dialog.primaryButton!!.text))
        assertEquals(activity.getString(R.string.reset).uppercase(), dialog.secondaryButton!!.text.toString())
    }

    /** Once the SMS retriever has started, the code SMS it hands the app fills the code dialog and sends the code. */
    @Test
    fun retrievedSmsFillsAndSendsTheCode() = serviceOnlyServer().use { server ->
        val activity = activationCodeAsked(server)
        // The retriever's task succeeds, as on a phone with the store's services (this machine has none).
        val observer = EnterActivity::class.java.getDeclaredField("smsReceiver").apply { isAccessible = true }.get(activity) as SmsRetrieverObserver
        SmsRetrieverObserver::class.java.getDeclaredField("client").apply { isAccessible = true }.set(observer, object : SmsRetrieverClient(activity) {
            override fun startSmsRetriever(): Task<Void> = Tasks.forResult(null)
            override fun startSmsUserConsent(senderPhoneNumber: String?): Task<Void> = Tasks.forResult(null)
        })
        observer.startSmsRetriever2()
        shadowOf(Looper.getMainLooper()).idle()
        activity.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status(0)).putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Ваш код: 4821"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("4821", activity.activationCodeDialog!!.inputField!!.text.toString())
        assertEquals("4821", server.awaitRequest("activate_pult")["code"])
    }

    /**
     * Submits the phone to a local server that answers the login with [login] and the code request
     * with [codeRequest], and waits until the screen shows what [shown] checks.
     */
    private fun answeredLogin(login: String, codeRequest: String = "", shown: (EnterActivity) -> Boolean) = LocalDispatchServer { fields ->
        when (fields["type"]) {
            "enter" -> login
            "pult_ut_generate_sms" -> codeRequest
            else -> """{"status":1}"""
        }
    }.use { server ->
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if (uncaught == null) uncaught = e }
        server.logInDriverHere()
        val activity = submitPhone(null)
        idleUntil { shown(activity) }
        assertTrue(shown(activity))
    }

    /** Whether the dialog shown last is open with [text] on it. */
    private fun dialogShows(text: String) =
        ShadowDialog.getLatestDialog()?.let { it.isShowing && findText(it.window!!.decorView, text) != null } == true

    @Test
    fun suspensionRefusedCodeAndPhoneLoginShowTheServersAnswer() {
        // A suspended driver: the suspension dialog with the server's reason.
        answeredLogin("""{"status":0,"suspended_to":"2025-07-01 12:00","suspended_reason":"Жалобы пассажиров"}""") {
            dialogShows(it.getString(R.string.dialog_title_is_suspended)) && dialogShows("Жалобы пассажиров")
        }
        // A refused code request: the server's own text under the login field.
        answeredLogin("""{"status":1,"wcity":"a"}""", """{"status":0,"custom_msg":"Код можно запросить через час"}""") {
            it.binding.phoneInputLayout.error?.toString() == "Код можно запросить через час"
        }
        // Log in by phone: the suggestion shows and the saved password is forgotten.
        answeredLogin("""{"status":0,"error":["ENTER_ERROR_USE_PHONE"]}""") {
            dialogShows(it.getString(R.string.set_password)) && AppSettings.getString("PASSWORD", null) == null
        }
    }

    /** Answers the login by nick with driver 5150 and checks the nick went out as the password. */
    private fun nickLogsIn(server: LocalDispatchServer, activity: EnterActivity) {
        assertEquals(LoginType.NICK_NAME, activity.presenter.authType)
        activity.binding.viewPhoneNumber.setText("ivanov7")
        activity.binding.submitButton.performClick()
        // A third attempt in a row is slowed down by two seconds of the main clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("ivanov7", server.awaitRequest("enter") { it["type"] == "enter" && it["pass"] == "ivanov7" }["pass"])
        idleUntil { AppSettings.getString("DRIVER_ID", null) == "5150" }
        assertTrue(AppSettings.getBoolean("IS_REGISTERED", false))
    }

    private fun nickServer() = LocalDispatchServer { fields ->
        if (fields["pass"] == "ivanov7") """{"status":1,"id_dr":"5150","wcity":"a","exp":{"l":2}}"""
        else """{"status":0,"error":["ENTER_ERROR_USE_NICKNAME"]}"""
    }

    @Test
    fun secondTabLogsInByNick() = nickServer().use { server ->
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if (uncaught == null) uncaught = e }
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.binding.tabLayout.getTabAt(1)!!.view.performClick()
        assertEquals(activity.getString(R.string.enter_nick), activity.binding.phoneInputLayout.hint.toString())
        nickLogsIn(server, activity)
        // The login's answer has work-experience level 2: the profile shows it as the rating.
        val rating = profileRating()
        assertEquals(View.VISIBLE, rating.visibility)
        assertEquals("2", rating.text.toString())
    }

    @Test
    fun phoneAnsweredUseNicknameSwitchesToTheNickTab() = nickServer().use { server ->
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if (uncaught == null) uncaught = e }
        server.logInDriverHere()
        val activity = submitPhone(null)
        server.awaitRequest("enter")
        idleUntil { activity.binding.tabLayout.selectedTabPosition == 1 }
        assertEquals(1, activity.binding.tabLayout.selectedTabPosition)
        nickLogsIn(server, activity)
    }

    companion object {
        /**
         * Sets up TLS before the test's sandbox does: this JVM reads its trusted certificates once,
         * and the TLS server classes must start with the JVM's own providers.
         */
        @JvmStatic
        @BeforeClass
        fun setUpTls() {
            LocalTls.context.createSSLEngine()
        }
    }
}
