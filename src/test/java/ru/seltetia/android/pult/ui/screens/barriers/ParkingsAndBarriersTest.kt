package ru.seltetia.android.pult.ui.screens.barriers

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity

/**
 * The parkings screen of an order loads nothing without the order it is for: opened without
 * extra_order_id it closes before the presenter starts a load.
 *
 * Opening it with an order id does not reach the server in this build: OrderParkingsPresenter.loadParkings
 * launches app.coroutines.PresenterCoroutine(this, null, 21), which has no kind 21 and casts the
 * presenter to events.BaseEvent (ClassCastException on the main thread, and the app's crash handler
 * ends the process), so that path is left untested here.
 */
@RunWith(RobolectricTestRunner::class)
class ParkingsAndBarriersTest {

    @Test
    fun openingWithoutAnOrderClosesWithoutLoading() {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderParkingsActivity::class.java)
        val activity = Robolectric.buildActivity(OrderParkingsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertNull(activity.presenter.parkingsJob)
    }
}
