package ru.seltetia.android.pult.ui.screens.main.orders

import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponentHolder
import app.orders.main.MainOrdersFragment
import app.settings.AppSettings
import app.ui.callbacks.Badge
import com.google.android.material.bottomnavigation.BottomNavigationView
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
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.view.RateBarView
import testsupport.LocalDispatchServer
import testsupport.idleUntil
import java.time.Duration

/**
 * Rating a client from the completed orders tab: two stars tapped on an order's row open the
 * rating dialog with one comment field and no switch; the typed comment goes to the dispatch
 * server with the rating and the order's id (set_client_rating), and a refusal shows the server's
 * message.
 */
@RunWith(RobolectricTestRunner::class)
class ClientRatingTest {

    companion object {
        /** The driver's settings: client rating on. */
        private const val SETTINGS = """{"status":1,"client_rating_enabled":1}"""
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    "settings" -> SETTINGS
                    // The completed orders (bit 4): two.
                    "16" -> """{"status":1,"array":[
                        {"id":9301,"tp":4,"s":3,"c":350,"p":0,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]},
                        {"id":9302,"tp":4,"s":3,"c":420,"p":0,"a":[["Mira 3","Tula","0","",54.2,37.6,"3"]]}]}"""
                    // The rating is refused with the server's message.
                    "set_client_rating" -> """{"status":0,"custom_msg":"Order already rated"}"""
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /** The login flags and the settings outlive the test in a shared sandbox. */
    @After
    fun logOut() {
        listOf("IS_REGISTERED", "TEMP_HAS_SUCCESSFULLY_LOGIN").forEach(AppSettings::remove)
        val settings = AppComponentHolder.component().pultSettingsProvider.get()
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{}")), false)
    }

    /** [view] and every view below it that the user sees. */
    private fun shown(view: View): List<View> =
        if (!view.isShown) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shown(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun twoStarsWithTypedCommentAreSentFromTheCompletedTab() {
        AppSettings.setBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true)
        AppSettings.setBoolean("IS_REGISTERED", true)
        server.logInDriverHere()
        val settings = AppComponentHolder.component().pultSettingsProvider.get()
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject(SETTINGS)), false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_orders
        shadowOf(Looper.getMainLooper()).idle()
        val orders = main.supportFragmentManager.findFragmentByTag(Badge.ORDERS.name) as MainOrdersFragment
        // The completed tab, tapped; its list loads after a short delay.
        orders.binding!!.tabs.getTabAt(1)!!.view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        server.awaitRequest("16")
        val page = orders.childFragmentManager.fragments.filterIsInstance<MainOtherOrdersChildFragment>().single()
        idleUntil { page.adapter?.itemCount == 2 }
        val list = page.binding!!.recyclerView as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        val position = (0 until 2).single { page.adapter!!.getOrder(it)!!.orderId == 9302L }
        val stars = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<RateBarView>(R.id.coef_rate_bar)
        assertTrue(stars.isShown)
        // The second of five stars: a tap at 30% of the bar's width.
        val x = stars.width * 0.3f
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10f, 0))
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10f, 0))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = page.dialog!!
        assertTrue(dialog.isShowing())
        // The dialog asks for no input of its own: the content's comment field is the one field, and no switch shows.
        val window = shown(dialog.dialogWrapper!!.dialog!!.window!!.decorView)
        assertTrue(window.none { it is CompoundButton })
        val comment = window.filterIsInstance<EditText>().single()
        comment.setText("Клиент опоздал")

        dialog.dialogWrapper!!.secondaryButton!!.performClick()
        val sent = server.awaitRequest("set_client_rating")
        assertEquals("9302", sent["ID_ORDER"])
        assertEquals("2.0", sent["r"])
        // The app encodes the comment itself before the form encodes it again.
        assertEquals("Клиент опоздал", Uri.decode(sent["n"]))
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Order already rated", ShadowToast.getTextOfLatestToast())
    }
}
