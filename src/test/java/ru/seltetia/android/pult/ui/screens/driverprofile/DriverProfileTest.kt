package ru.seltetia.android.pult.ui.screens.driverprofile

import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponentHolder
import app.driverprofile.DriverProfileFragment
import app.maps.util.AppType
import app.order.adapter.ContactFieldItem
import app.order.adapter.TypedMessage
import app.picker.MessageDialog
import app.picker.PickerDialogController
import app.registration.RegistrationFormFragment
import app.settings.AppSettings
import java.time.Duration
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import ru.seltetia.android.pult.ui.screens.registration.RegistrationAutoActivity
import testsupport.LocalDispatchServer
import testsupport.idleUntil
import testsupport.texts

/**
 * Opens the driver's profile with the settings answer [settings] applied (the server answers the
 * app's own settings request alike), waits for the profile the server answers, and taps the action
 * row of the page [type] (3 the driver's, 5 the car's).
 */
fun tapProfileActionRow(settings: String, type: Int): DriverProfileFragment {
    val pult = AppComponentHolder.getAppComponent().pultSettingsProvider.get()
    pult.applySettings(pult.repository.settingsMapper.parseSettings(JSONObject(settings)), false)
    val activity = Robolectric.buildActivity(DriverProfileActivity::class.java).setup().get()
    val page = { activity.supportFragmentManager.fragments.filterIsInstance<DriverProfileFragment>().firstOrNull { it.driverType == type } }
    idleUntil { page()?.adapter?.items?.any { it is TypedMessage } == true }
    val fragment = page()!!
    val list = fragment.recyclerView!!
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    list.layout(0, 0, 1080, list.measuredHeight)
    val row = fragment.adapter!!.items!!.indexOfFirst { it is TypedMessage }
    list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    return fragment
}

/**
 * Opening the driver's profile asks the dispatch server for the logged-in driver's data
 * (type=get_driver_balance with the stored driver id); an answer it can't show puts up the
 * connection-error box, whose retry asks again. The car row opens the car menu, whose register
 * item opens the car's form; elsewhere the change-car row lists the driver's cars and sends the
 * chosen one, and the profile loads again. A changed extra phone takes the old one's place. The
 * server is a local HTTPS socket, set up as in BalanceScreenTest.
 */
@RunWith(RobolectricTestRunner::class)
class DriverProfileTest {

    companion object {
        @Volatile
        private var answer = "{}"
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { answer }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun openingAsksServerForTheDriversProfile() {
        server.logInDriverHere()
        Robolectric.buildActivity(DriverProfileActivity::class.java).setup()
        val fields = server.awaitRequest("get_driver_balance")
        assertEquals("4711", fields["driver_id"])
    }

    @Test
    fun refusedAnswerShowsRetryThatAsksAgain() {
        server.logInDriverHere()
        answer = """{"status":0}"""
        val activity = Robolectric.buildActivity(DriverProfileActivity::class.java).setup().get()
        server.awaitRequest("get_driver_balance")
        val box = activity.binding.uiInfo
        idleUntil { box.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, box.visibility)
        assertEquals(View.GONE, activity.binding.viewContent.visibility)
        assertEquals(View.GONE, activity.binding.viewProgress.visibility)
        box.findViewById<TextView>(R.id.mmb_action_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("4711", server.awaitRequest("get_driver_balance")["driver_id"])
    }

    @Test
    fun carRowOpensTheCarMenuWhoseRegisterItemOpensTheCarsForm() {
        server.logInDriverHere()
        // One answer serves the settings (they give service x the car menu), the profile and the car's status.
        answer = """{"status":1,"ch":-1,"car_menu_cities":["x"]}"""
        AppSettings.setString("DRIVER_CITY", "7")
        AppSettings.setString("APP_TYPE", AppType.x.name)
        val page = tapProfileActionRow(answer, 5)
        val menu = page.popupMenu!!
        menu.menu.performIdentifierAction(0x7f0a0096, 0)
        val intent = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(AppType.x, intent.getParcelableExtra<Parcelable>("extra_service"))
        val reg = Robolectric.buildActivity(RegistrationAutoActivity::class.java, intent).setup().get()
        assertEquals("7", server.awaitRequest("pult_ut_get_auto_status")["city"])
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertTrue(reg.supportFragmentManager.findFragmentById(reg.binding.container.id) is RegistrationFormFragment)
    }

    @Test
    fun carMenuStatusItemOnlyChecksWhileRegisterItemOffersANewApplication() {
        server.logInDriverHere()
        // The car has no application yet ("ch" -1).
        answer = """{"status":1,"ch":-1,"car_menu_cities":["x"]}"""
        AppSettings.setString("DRIVER_CITY", "7")
        AppSettings.setString("APP_TYPE", AppType.x.name)
        val page = tapProfileActionRow(answer, 5)
        // The message a car item's screen shows over its form once the check is answered, if any.
        val offer = { item: Int ->
            page.popupMenu!!.menu.performIdentifierAction(item, 0)
            val reg = Robolectric.buildActivity(RegistrationAutoActivity::class.java, shadowOf(page.requireActivity()).nextStartedActivity).setup().get()
            server.awaitRequest("pult_ut_get_auto_status")
            idleUntil { reg.supportFragmentManager.findFragmentById(reg.binding.container.id) != null }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        }
        assertNull(offer(0x7f0a0086))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pult_auto_not_registered), offer(0x7f0a0096))
    }

    @Test
    fun changeCarListsTheDriversCarsAndSendsTheChosenOne() {
        server.logInDriverHere()
        // One answer serves the settings (no car menu), the profile and the driver's two cars.
        answer = """{"status":1,"array":[{"a_id":"11","a_mar":"Kia","a_mod":"Rio","a_num":"A111AA"},{"a_id":"12","a_mar":"Lada","a_mod":"Vesta","a_num":"B222BB"}]}"""
        val page = tapProfileActionRow(answer, 5)
        server.awaitRequest("pult_get_list_auto")
        val picker = page.actionsDialog!!.dialog as PickerDialogController
        idleUntil { picker.adapter.itemCount == 2 }
        val rows = picker.dialog!!.customView as RecyclerView
        val row = { position: Int ->
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            rows.layout(0, 0, 1080, 1920)
            rows.findViewHolderForAdapterPosition(position)!!.itemView
        }
        row(0)
        assertEquals(listOf("Kia Rio A111AA", "Lada Vesta B222BB"), texts(rows))

        // The server refuses the first car: its message shows and the choice is offered again.
        answer = """{"status":0,"custom_msg":"Car is in use"}"""
        row(0).performClick()
        picker.dialog!!.positiveButton!!.performClick()
        assertEquals("11", server.awaitRequest("pult_set_auto_from_list")["auto_id"])
        idleUntil { ShadowToast.getTextOfLatestToast() == "Car is in use" }
        assertEquals("Car is in use", ShadowToast.getTextOfLatestToast())
        assertTrue(picker.isShowing())

        // The second car is taken, and the choice closes; the profile loads again, with the car.
        answer = """{"status":1}"""
        row(1).performClick()
        picker.dialog!!.positiveButton!!.performClick()
        assertEquals("12", server.awaitRequest("pult_set_auto_from_list")["auto_id"])
        idleUntil { !picker.isShowing() }
        assertFalse(picker.isShowing())
        assertEquals("4711", server.awaitRequest("get_driver_balance")["driver_id"])
    }

    @Test
    fun changedPhoneTakesTheExtraPhonesPlace() {
        server.logInDriverHere()
        // One answer serves the settings, the profile (the driver's phone, then an extra one) and the change.
        answer = """{"status":1,"driver_info":{"phones":["79001112233","79004445566"]}}"""
        val activity = Robolectric.buildActivity(DriverProfileActivity::class.java).setup().get()
        val page = { activity.supportFragmentManager.fragments.filterIsInstance<DriverProfileFragment>().firstOrNull { it.adapter?.items?.any { item -> item is ContactFieldItem } == true } }
        val shown = {
            val list = page()!!.recyclerView!!
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            list.layout(0, 0, 1080, list.measuredHeight)
            list
        }
        idleUntil { page() != null }
        // The extra phone's row opens the phone dialog; the driver types another number.
        shown().findViewHolderForAdapterPosition(page()!!.adapter!!.items!!.indexOfFirst { it is ContactFieldItem })!!.itemView.performClick()
        val dialog = page()!!.dialog!!
        (dialog.phoneInput as TextView).text = "79007778899"
        (dialog.messageDialog as MessageDialog).positiveButton!!.performClick()
        val sent = server.awaitRequest("set_driver_phone2")["phone"]!!
        idleUntil { "+$sent" in texts(shown()) }
        assertTrue("+$sent" in texts(shown()))
        assertFalse("+79004445566" in texts(shown()))
    }
}
