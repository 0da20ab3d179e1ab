package ru.seltetia.android.pult.ui.screens.main

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.di.AppComponentHolder
import app.order3.Order
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import app.ui.callbacks.Badge
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity
import testsupport.LocalDispatchServer
import testsupport.idleUntil
import java.time.Duration

/**
 * The main map's cards: with the setting pltsk2 the K2 card shows the percent the server answers
 * (type=k2_coefficients), asked again every 30 s, and a refused answer hides it; a running order
 * shows its price card and call button, the card opening the order's details and the button
 * calling the client whose phone the server answers.
 */
@RunWith(RobolectricTestRunner::class)
class MainMapCardsTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @Volatile
        private var k2 = """{"status":1,"k2":85}"""

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    "k2_coefficients" -> k2
                    // The executing orders: order 9001 for 350.
                    "12" -> """{"status":1,"array":[{"id":9001,"tp":3,"c":350,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]}]}"""
                    // The running order's client phone.
                    "pult_get_phones_departments" -> """{"status":1,"ph_dep":[{"phone":"+79001112233","name":"Client","opt":1}]}"""
                    else -> "{}"
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @After
    fun logOut() {
        listOf("IS_REGISTERED", "TEMP_HAS_SUCCESSFULLY_LOGIN").forEach(AppSettings::remove)
        app.utils.AppUtils.storedFlag = null
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
        applySettings("""{"status":1}""")
    }

    private fun applySettings(json: String) {
        val settings = AppComponentHolder.component().pultSettingsProvider.get()
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject(json)), false)
    }

    /** The main screen of a logged-in driver with the driver's settings [json]: its map. */
    private fun openMap(json: String): Pair<MainActivity, MainMapFragment> {
        AppSettings.setBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true)
        AppSettings.setBoolean("IS_REGISTERED", true)
        applySettings(json)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main to main.supportFragmentManager.findFragmentByTag(Badge.MAP.name) as MainMapFragment
    }

    @Test
    fun k2CardShowsTheAnsweredPercentEvery30Seconds() {
        server.logInDriverHere()
        k2 = """{"status":1,"k2":85}"""
        val (_, map) = openMap("""{"status":1,"plt_sett":{"pltsk2":1}}""")
        server.awaitRequest("k2_coefficients")
        val card = map.binding.k2Coefficient
        idleUntil { card.visibility == View.VISIBLE && (card.binding.child as TextView).text.toString() == "85%" }
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("85%", (card.binding.child as TextView).text.toString())

        k2 = """{"status":0}"""
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        server.awaitRequest("k2_coefficients")
        idleUntil { card.visibility == View.GONE }
        assertEquals(View.GONE, card.visibility)
    }

    @Test
    fun runningOrderShowsItsPriceCardAndCallButton() {
        server.logInDriverHere()
        server.runOrder(9001L)
        WorkStatusManager.setStatus(DriverStatus.NOT_ARRIVED)
        val (main, map) = openMap("""{"status":1}""")
        idleUntil { map.binding.cardPrice.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, map.binding.cardPrice.visibility)
        assertTrue(map.binding.textPrice.text.toString().contains("350"))
        assertEquals(View.VISIBLE, map.binding.buttonDialog.visibility)

        // The card opens the running order's details.
        while (shadowOf(main).nextStartedActivity != null) continue
        map.binding.cardPrice.performClick()
        val details = shadowOf(main).nextStartedActivity
        assertEquals(DetailsOrderActivity::class.java.name, details.component?.className)
        assertEquals(9001L, details.getParcelableExtra<Order>("EXTRA_ORDER")!!.orderId)

        // The button asks for the client's phone and calls it.
        shadowOf(main.application).grantPermissions(Manifest.permission.CALL_PHONE)
        map.binding.buttonDialog.performClick()
        assertEquals("9001", server.awaitRequest("pult_get_phones_departments")["order_id"])
        var call: android.content.Intent? = null
        idleUntil { call = shadowOf(main).nextStartedActivity; call != null }
        assertEquals("tel:+79001112233", call!!.data.toString())
    }

    @Test
    fun runningOrdersPriceHiddenUntilTheClientIsInTheCar() {
        server.logInDriverHere()
        server.runOrder(9001L)
        WorkStatusManager.setStatus(DriverStatus.NOT_ARRIVED)
        // The settings hide the price until the client is in the car (pltohpr).
        val (_, map) = openMap("""{"status":1,"plt_sett":{"pltohpr":1}}""")
        // The call button shows once the running order is on the map; its price does not.
        idleUntil { map.binding.buttonDialog.visibility == View.VISIBLE }
        assertEquals(View.GONE, map.binding.cardPrice.visibility)

        WorkStatusManager.setStatus(DriverStatus.CLIENT_IN_CAR)
        idleUntil { map.binding.cardPrice.visibility == View.VISIBLE }
        assertTrue(map.binding.textPrice.text.toString().contains("350"))
    }
}
