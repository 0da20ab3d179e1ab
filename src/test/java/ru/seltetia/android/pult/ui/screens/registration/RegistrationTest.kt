package ru.seltetia.android.pult.ui.screens.registration

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponentHolder
import app.form.DriverRegistrationForm
import app.maps.util.Country
import app.registration.RegistrationCountrySelectionFragment
import app.registration.SelectServiceFragment
import java.net.InetAddress
import java.net.ServerSocket
import server.ServerAddress
import server.ServerManager
import java.net.SocketTimeoutException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.activity.MainActivity

/** Driver registration from the login screen: country step, service step, then the city request to the server. */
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
}
