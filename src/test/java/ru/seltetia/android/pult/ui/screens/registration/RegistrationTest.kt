package ru.seltetia.android.pult.ui.screens.registration

import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.crypto.CryptoUtils
import app.di.AppComponentHolder
import app.driverprofile.DriverProfileFragment
import app.driverprofile.DriverProfileMenuListener
import app.form.DateField
import app.form.DriverRegistrationForm
import app.form.FieldType
import app.form.ImageField
import app.form2.TextFieldViewHolder
import app.maps.util.AppType
import app.maps.util.Country
import app.settings.AppSettings
import app.registration.RegistrationCodeFragment
import app.registration.RegistrationCountrySelectionFragment
import app.registration.RegistrationFormFragment
import app.registration.SelectServiceFragment
import app.registration.StatusFragment
import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.time.Duration
import java.util.Calendar
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity
import server.ServerAddress
import server.ServerManager
import testsupport.LocalDispatchServer

/**
 * Driver registration from the login screen: country step, service step, the city request to the
 * server, then the SMS code and the driver's form sent to the server; the car's form sent likewise.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    /** The app's component outlives a test in the sandbox; its registration data starts as a new driver's. */
    @Before
    fun newDriver() {
        AppComponentHolder.getOrNull()?.dataHolderProvider?.get()?.apply {
            country = null; service = null; cityId = -1; login = null; password = null
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun RegistrationDriverActivity.step() = supportFragmentManager.findFragmentById(binding.container.id)

    /** Lays the list out and taps its first row, as the driver does. */
    private fun tapFirstRow(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    /** The login screen's register button; returns the intent it starts. */
    private fun pressRegister(): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val enter = Robolectric.buildActivity(EnterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        enter.findViewById<View>(R.id.register_button).performClick()
        return shadowOf(enter).nextStartedActivity
    }

    /** Opens registration, taps the first country and confirms it. */
    private fun chooseCountry(intent: Intent): Pair<RegistrationDriverActivity, Country> {
        val reg = Robolectric.buildActivity(RegistrationDriverActivity::class.java, intent).setup().get()
        idle()
        val countryStep = reg.step()
        assertTrue("country step shown, not $countryStep", countryStep is RegistrationCountrySelectionFragment)
        countryStep as RegistrationCountrySelectionFragment
        val list = countryStep.binding!!.recyclerView as RecyclerView
        assertEquals(DriverRegistrationForm.supportedServices.map { it.country }.distinct().size, list.adapter!!.itemCount)
        tapFirstRow(list)
        val chosen = countryStep.countryAdapter!!.recyclerView as Country
        countryStep.binding!!.primaryButton!!.performClick()
        idle()
        return reg to chosen
    }

    @Test
    fun registerButtonOpensCountryListAndChosenCountryLeadsToServiceStep() {
        val next = pressRegister()
        assertEquals(RegistrationDriverActivity::class.java.name, next.component!!.className)
        val (reg, chosen) = chooseCountry(next)
        assertTrue(DriverRegistrationForm.supportedServices.any { it.country == chosen })

        val serviceStep = reg.step()
        assertTrue("service step shown, not $serviceStep", serviceStep is SelectServiceFragment)
        assertEquals(chosen, reg.presenter.dataHolder.country)
        assertEquals(chosen.code, serviceStep!!.requireArguments().getString("ARG_COUNTRY_CODE"))
    }

    @Test
    fun chosenServiceSendsTheCityLookupToTheServer() {
        // Started without the login screen, whose own requests would reach the same socket. The
        // server the app picked at its start is pointed at a local socket.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { server ->
            val (reg, _) = chooseCountry(Intent(RuntimeEnvironment.getApplication(), RegistrationDriverActivity::class.java))
            val settle = System.currentTimeMillis() + 5_000
            while (ServerManager.currentAddress == null && System.currentTimeMillis() < settle) Thread.sleep(50)
            ServerManager.currentAddress = ServerAddress("127.0.0.1", server.localPort, server.localPort, 85, false)
            val serviceStep = reg.step() as SelectServiceFragment
            tapFirstRow(serviceStep.binding!!.list as RecyclerView)
            serviceStep.binding!!.button!!.performClick()
            idle()
            assertNotNull("a service is stored", reg.presenter.dataHolder.service)
            assertEquals(-1, reg.presenter.dataHolder.cityId)
            server.soTimeout = 10_000
            val reached = try { server.accept().use { true } } catch (e: SocketTimeoutException) { false }
            assertTrue("the city lookup reaches the server", reached)
        }
    }

    /** Runs the main looper a second of its clock, the time the presenters' answers take to come back. */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }

    /** Types [text] into the form row of field [type], as the driver does. */
    private fun RegistrationFormFragment.typeInto(type: FieldType, text: String) {
        val list = binding!!.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        val row = adapter!!.items!!.indexOfFirst { it.type == type }
        (list.findViewHolderForAdapterPosition(row) as TextFieldViewHolder).inputLayout.editText!!.setText(text)
    }

    @Test
    fun confirmedPhoneLeadsToTheFormWhichSendsTheTypedFields() {
        AppComponentHolder.getAppComponent().dataHolderProvider.get().apply { country = AppType.x.country; service = AppType.x; cityId = 7 }
        server.logInDriverHere()
        val reg = Robolectric.buildActivity(RegistrationDriverActivity::class.java).setup().get()
        idle()
        val codeStep = (reg.step() as RegistrationCodeFragment).requireView()
        codeStep.findViewById<EditText>(R.id.phone_edit).setText("9161234567")
        codeStep.findViewById<View>(R.id.second_button).performClick()
        assertEquals("7", server.awaitRequest("pult_ut_generate_sms")["city"])
        codeStep.findViewById<EditText>(R.id.code_edit).setText("4321")
        codeStep.findViewById<View>(R.id.secondary_button).performClick()
        assertEquals("4321", server.awaitRequest("pult_ut_activate")["code"])
        server.awaitRequest("pult_ut_get_status")
        settle()

        val form = reg.step() as RegistrationFormFragment
        form.typeInto(FieldType.SECOND_NAME, "Петров")
        form.typeInto(FieldType.FIRST_NAME, "Иван")
        form.typeInto(FieldType.PATRONYMIC_NAME, "Ильич")
        // Photos and the birth date come from the camera and a picker dialog: given to their fields.
        for (field in form.adapter!!.items!!) when (field) {
            is ImageField -> field.text = "/tmp/licence.jpg"
            is DateField -> field.calendar = Calendar.getInstance().apply { set(1990, 4, 17) }
        }
        form.binding!!.submitButton.performClick()
        val upload = server.awaitRequest("pult_ut_upload_data")
        assertEquals("79161234567", upload["phone"])
        assertEquals("k7", upload["k"])
        // The key agreed for the answer B = 1 is the digest of 1.
        val data = CryptoUtils.decryptBase64(CryptoUtils.md5Hex("1"), upload["data"]!!)!!
        assertTrue(data, data.contains("\"Петров\"") && data.contains("\"Иван\"") && data.contains("\"Ильич\""))
        settle()
        assertTrue("sent application shows its status, not ${reg.step()}", reg.step() is StatusFragment)
    }

    @Test
    fun carFormOpenedFromTheProfileSendsTheCarsFields() {
        server.logInDriverHere()
        val intent = Intent(RuntimeEnvironment.getApplication(), RegistrationAutoActivity::class.java)
            .putExtra("extra_is_internal_ut", true).putExtra("extra_city_id", 7).putExtra("extra_service", AppType.x as Parcelable).putExtra("extra_internal_check_status", true)
        val reg = Robolectric.buildActivity(RegistrationAutoActivity::class.java, intent).setup().get()
        assertEquals("7", server.awaitRequest("pult_ut_get_auto_status")["city"])
        settle()
        val form = reg.supportFragmentManager.findFragmentById(reg.binding.container.id) as RegistrationFormFragment
        form.typeInto(FieldType.AUTO_LICENSE_PLATE_NUMBER, "А123ВС77")
        for (field in form.adapter!!.items!!) if (field is ImageField) field.text = "/tmp/car.jpg"
        form.binding!!.submitButton.performClick()
        val upload = server.awaitRequest("pult_ut_upload_auto_data")
        assertEquals("7", upload["city"])
        assertTrue(upload["data"], upload["data"]!!.contains("\"А123ВС77\""))
        settle()
        assertTrue(reg.supportFragmentManager.findFragmentById(reg.binding.container.id) is StatusFragment)
    }

    @Test
    fun carMenusRegisterItemAsksForTheCarsStatusAndShowsTheForm() {
        server.logInDriverHere()
        AppSettings.setString("DRIVER_CITY", "7")
        AppSettings.setString("APP_TYPE", AppType.x.name)
        val profile = Robolectric.buildActivity(DriverProfileActivity::class.java).setup().get()
        val page = DriverProfileFragment()
        profile.supportFragmentManager.beginTransaction().add(page, "car").commitNow()
        DriverProfileMenuListener(page, profile.window.decorView).onMenuItemClick(RoboMenuItem(0x7f0a0096))
        val reg = Robolectric.buildActivity(RegistrationAutoActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        assertEquals("7", server.awaitRequest("pult_ut_get_auto_status")["city"])
        settle()
        assertTrue(reg.supportFragmentManager.findFragmentById(reg.binding.container.id) is RegistrationFormFragment)
    }

    companion object {
        /** Started before the app's first HTTPS call, so that the JVM trusts its certificate. */
        lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { f ->
                when (f["type"]) {
                    "pult_ut_get_status", "pult_ut_get_auto_status" -> """{"status":1,"ch":-1}"""
                    "pult_ut_gen_crypto_keys" -> """{"B":"1","key_id":"k7","key_ttl":3600}"""
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }
}
