package ru.seltetia.android.pult.ui.screens.apconfirm

import android.content.Intent
import android.os.Looper
import android.os.Parcel
import api.response.ResponseWrapper
import app.address2.AddressDetails
import app.address2.AddressEntity
import app.address2.ItemType
import app.address2.PlaceKind
import app.api.response.OrderTypeResponse
import app.di.AppComponentHolder
import app.geo2.Point2
import app.maps.util.PaymentType
import app.order3.ConfigInfo
import app.order3.OrderSource
import app.order3.RideSummary
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.application.PultApp

/**
 * An offered order reaching the app's response stream (where the TCP client hands on the server's
 * unrequested messages) opens the confirmation window with that order, which survives parcelling.
 */
@RunWith(RobolectricTestRunner::class)
class OfferedOrderTest {

    companion object {
        /**
         * The app's component outlives a test and would open windows on an earlier test's
         * application: as in a new process, this test's application builds its own.
         */
        @JvmStatic
        @BeforeClass
        fun freshComponent() = AppComponentHolder::class.java.getField("appComponent").set(null, null)
    }

    @Test
    fun offeredOrderOpensTheConfirmationWindow() {
        val app = RuntimeEnvironment.getApplication() as PultApp
        val pickup = AddressEntity(0.0, Point2(55.75, 37.61), ItemType.HIGHWAY, "", AddressDetails("ru", "Lenina", "5", "", "", "", ""),
            itemId = null, user = null, idType = null, rate = 0L, source = PlaceKind.UNKNOWN)
        // An order without a drop-off address, comment or note.
        val order = RideSummary(90211L, java.util.Calendar.getInstance(), pickup, null, 1, 2.5, false, null, 0, 300.0, 0.0, 1, 300.0, 0, null,
            ConfigInfo.NONE, 0, 0, 0, 0, PaymentType.CASH, PaymentType.CASH, "1 km", 0, 0, null, "tag8", 0L, 4, 0L, 0, 0, false)
        runBlocking {
            app.mainResponseWatcher.bus.emitResult(ResponseWrapper(OrderTypeResponse(null, null, OrderSource.B2_BY_A, order, 0, 0, null)))
        }
        var started: Intent? = null
        val end = System.currentTimeMillis() + 5000
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == ConfirmOrderActivity::class.java.name }
            Thread.sleep(20)
        }
        // The window's intent crosses to the system as a parcel.
        val parcel = Parcel.obtain()
        started!!.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val received = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(RideSummary::class.java.classLoader) }
        val shown = received.getParcelableExtra<RideSummary>("EXTRA_ORDER")!!
        assertEquals(90211L, shown.id)
        assertEquals("tag8", shown.tag)
        assertNull(shown.dropoffAddress)
    }
}
