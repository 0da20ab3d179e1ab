package ru.seltetia.android.pult.ui.screens.search

import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.address2.AddressEntity
import app.geo2.LatLngPoint
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import java.time.Duration
import kotlinx.coroutines.runBlocking
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * Searching an address by hand: the typed street is sent to the dispatch server (a local HTTPS
 * socket), the answered address is listed, and choosing it returns it as EXTRA_ADDRESS; an empty
 * answer says nothing was found; the map picker looks up the point the map rests on and returns
 * the address found there.
 */
@RunWith(RobolectricTestRunner::class)
class AddressSearchTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // SearchResponseParser reads "response" items with lat/lng and their street and house; the
            // map's point lookup asks with a query of three spaces.
            server = LocalDispatchServer {
                if (it["query"] == "Nowhere") return@LocalDispatchServer """{"status":0}"""
                if (it["query"] == "Zzz") return@LocalDispatchServer """{"status":1,"response":[]}"""
                val street = if (it["query"] == "   ") "Mira" else "Lenina"
                """{"status":1,"response":[{"id":"5","lat":54.19,"lng":37.61,"itemtype":"house","highway":"$street","house":"7","name":""}]}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun typedStreetIsFoundAndChosen() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(FindAddressManuallyActivity::class.java).setup().get()
        activity.binding.addressInput.setText("Lenina")
        // The search waits half a second after the last keystroke before it asks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val fields = server.awaitRequest("map search") { it["query"] == "Lenina" }
        assertEquals("300", fields["radius"])
        val list = activity.binding.viewRecyclerView
        idleUntil { list.visibility == View.VISIBLE }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        assertEquals("Lenina 7", row.findViewById<TextView>(R.id.title_view).text.toString())

        // Picking the row fills the field with its title; the button then returns it.
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Lenina 7", activity.binding.addressInput.text.toString())
        activity.binding.searchButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val address = shadowOf(activity).resultIntent.getParcelableExtra<AddressEntity>("EXTRA_ADDRESS")
        assertEquals("Lenina 7", address?.buildTitle(true))
    }

    /** Types [query] on the search screen, waits for its search to reach the server and for the message box. */
    private fun searchUntilTheBoxShows(query: String): FindAddressManuallyActivity {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(FindAddressManuallyActivity::class.java).setup().get()
        activity.binding.addressInput.setText(query)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.awaitRequest("map search") { it["query"] == query }
        idleUntil { activity.binding.messageBox.visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun refusedSearchShowsConnectionError() {
        val activity = searchUntilTheBoxShows("Nowhere")
        assertEquals(View.VISIBLE, activity.binding.messageBox.visibility)
        assertEquals(activity.getString(R.string.connection_error), activity.binding.messageBox.findViewById<TextView>(R.id.mmb_title).text.toString())
        assertEquals(View.GONE, activity.binding.viewRecyclerView.visibility)
    }

    @Test
    fun emptyAnswerShowsNothingFound() {
        val activity = searchUntilTheBoxShows("Zzz")
        assertEquals(activity.getString(R.string.notExistError), activity.binding.messageBox.findViewById<TextView>(R.id.mmb_title).text.toString())
    }

    @Test
    fun mapPointIsLookedUpAndConfirmed() {
        server.logInDriverHere()
        // The toggle, as kept in AppUtils, picks the Google engine for this map (MainScreenTest runs the default, 2GIS).
        app.utils.AppUtils.storedFlag = false
        try {
            val activity = Robolectric.buildActivity(FindAddressOnMapActivity::class.java).setup().get()
            // The Google map never gets ready without Play services, so the camera's idle call,
            // which CameraIdleListener makes once the map rests, is made here.
            activity.presenter.onCameraIdle(LatLngPoint(54.2, 37.65))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val fields = server.awaitRequest("point lookup") { it["query"] == "   " }
            assertEquals("54.2", fields["lat"]?.take(4))
            idleUntil { activity.binding.addressText.text.isNotEmpty() }
            assertEquals("Mira 7", activity.binding.addressText.text.toString())
            assertTrue(activity.binding.confirmButton.isEnabled)

            activity.binding.confirmButton.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            val address = shadowOf(activity).resultIntent.getParcelableExtra<AddressEntity>("EXTRA_ADDRESS")
            // The found address keeps the point the map rests on.
            assertEquals(LatLngPoint(54.2, 37.65), address?.location)
        } finally {
            app.utils.AppUtils.storedFlag = null
        }
    }

    /**
     * The map picker opened with no address starts at the last fix, which the tracker takes from
     * the system's providers when Play services are missing: the first without a fix passes on.
     */
    @Test
    fun lastFixComesFromTheNextProviderWhenTheFirstHasNone() {
        val app = RuntimeEnvironment.getApplication()
        val fix = Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 54.2; longitude = 37.65 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix)
        assertEquals(fix, runBlocking { location.LocationProvider(app).awaitLocation() })
    }
}
