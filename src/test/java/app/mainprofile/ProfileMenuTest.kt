package app.mainprofile

import android.os.Looper
import android.view.View
import app.common2.AppLinks
import app.di.AppComponentHolder
import app.driver2.ApiResponseParser2
import app.maps.util.AppType
import app.order.adapter.ItemInfo
import app.settings.AppSettings
import app.settings2.DriverStatePublisher
import app.settings2.FeatureState
import app.settings2.SettingsApplier
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import app.ui.callbacks.Badge
import app.update.AppUpdater
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.BalanceTransferActivity
import ru.seltetia.android.pult.ui.activity.FuelCardsActivity
import ru.seltetia.android.pult.ui.activity.GFMotivationActivity
import ru.seltetia.android.pult.ui.activity.LeagueActivity
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.activity.NewMotivationActivity
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity
import ru.seltetia.android.pult.ui.activity.updater.StoreAppUpdateActivity
import ru.seltetia.android.pult.ui.view.BadgeView
import ru.seltetia.android.pult.ui.screens.heatmaps.HeatMapsActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity
import ru.seltetia.android.pult.ui.screens.violations.ViolationsActivity
import server.ServerAddress
import server.ServerManager
import testsupport.LocalDispatchServer
import testsupport.findText
import testsupport.idleUntil
import testsupport.texts

/**
 * The profile tab's menu of a logged-in cargo (GF) driver with every menu flag on: each entry
 * tapped reaches the screen's handler of what its title names, grouped by the handler it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileMenuTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** The AP rating the executing orders' answer gives (dr_rating_ap). */
        @Volatile
        private var ratingAp = 40

        /** The driver's settings: every menu flag on (the heat maps as [heatMaps] says) and the AP rating shown. */
        private fun settings(heatMaps: Int = 1) = """{"status":1,"enbl_driver_chat":1,"plt_sett":{"pltmils":1,"pltmfin":1,"pltmstat":1,"pltmitr":1,"pltmtxmtr":1,"pltmhmps":$heatMaps,"pltmfcrd":1,"pltmnord":1,"pltmtrnsf":1,"pltmpsft":1,"pltmmtv":1,"pltmprt":1,"pltmchbt":1,"pltmttn":1,"pltmgfm":1,"pltmbcf":1,"pltmvlt":1,"pltmtai":1,"pltgooth":1,"pltbra":1,"pltrape":1}}"""

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    "settings" -> settings()
                    // The executing orders: none, with the driver's AP rating.
                    "12" -> """{"status":1,"dr_rating_ap":$ratingAp,"array":[]}"""
                    else -> "{}"
                }
            }
            // As MainScreenTest: the app's first requests go to the server it names in pult.servers.
            val port = System.getProperty("pult.servers")!!.split(",")[1].toInt()
            ServerManager.currentAddress = ServerAddress("127.0.0.1", port, port, 85, false)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @After
    fun logOut() {
        listOf("IS_REGISTERED", "TEMP_HAS_SUCCESSFULLY_LOGIN", "APP_TYPE", "PROFILE_MENU_GROUPS_SETT").forEach(AppSettings::remove)
        WorkStatusManager.status = DriverStatus.DEFAULT
        DriverStatePublisher.stateFlow.value = FeatureState.DISABLED
    }

    /** The profile tab of a logged-in cargo driver whose settings are [json], as the app applies them. */
    private fun openProfile(json: String = settings()): Pair<MainActivity, MainProfileFragment> {
        AppSettings.setBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true)
        AppSettings.setBoolean("IS_REGISTERED", true)
        AppSettings.setString("APP_TYPE", AppType.GF.name)
        server.logInDriverHere()
        val pult = AppComponentHolder.component().pultSettingsProvider.get()
        pult.applySettings(pult.repository.settingsMapper.parseSettings(JSONObject(json)), false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_profile
        shadowOf(Looper.getMainLooper()).idle()
        return main to main.supportFragmentManager.findFragmentByTag(Badge.PROFILE.name) as MainProfileFragment
    }

    /** The menu row titled [title], its rows laid out and bound; null when the menu has none. */
    private fun row(profile: MainProfileFragment, title: String): View? {
        val list = profile.viewBinding!!.menuList
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until profile.menu_adapter.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .firstOrNull { findText(it, title) != null }
    }

    private fun tap(profile: MainProfileFragment, title: String) {
        val row = row(profile, title)
        assertNotNull("the menu shows $title", row)
        row!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The entries the adapter's flags name open their screens (the handler's Open* events). */
    @Test
    fun screenEntriesOpenTheirScreens() {
        val (main, profile) = openProfile()
        val screens = linkedMapOf(
            "Мотивация грузовых" to GFMotivationActivity::class.java,
            "Рейтинг" to LeagueActivity::class.java,
            "Платные смены" to PaidShiftsActivity::class.java,
            "Нарушения" to ViolationsActivity::class.java,
            "Мотивация" to NewMotivationActivity::class.java,
            "Топливные карты" to FuelCardsActivity::class.java,
            "Тепловые карты" to HeatMapsActivity::class.java,
            "Магазины партнёров" to PartnersShopsActivity::class.java,
            "Создать заказ" to CreateOrderActivity::class.java,
            "Переводы" to BalanceTransferActivity::class.java,
            "Фотоосмотр" to TordeRelActivity::class.java,
            "Обновление" to StoreAppUpdateActivity::class.java,
        )
        for ((title, screen) in screens) {
            tap(profile, title)
            assertEquals(title, screen.name, shadowOf(main).nextStartedActivity?.component?.className)
        }
    }

    /** With only the pre-order pool on, its entry shows, lit by the state answer's pre-order count, and opens the pool. */
    @Test
    fun preOrderEntryIsLitByItsCountAndOpensThePool() {
        val (main, profile) = openProfile("""{"status":1}""")
        val component = AppComponentHolder.component()
        val state = component.sessionManager.get().mapper.apiResponseParser2.parseConfig(false, null, JSONObject("""{"pool":2}"""))
        // A badge update for another entry within the same second is delivered with the count's.
        profile.viewModel.scheduleBadgeUpdate(arrayListOf(ItemInfo.UPDATE))
        component.motivationManager.get().workSettingsSaver.applySettingsResponse(state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(ItemInfo.UPDATE in profile.viewModel.requireState().badges)
        val badge = row(profile, "Предварительные заказы")!!.findViewById<BadgeView>(R.id.badge_view)
        assertEquals(View.VISIBLE, badge.backgroundView!!.visibility)
        tap(profile, "Предварительные заказы")
        assertEquals(LorvoDexActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    /**
     * The store offering an update (the library's fake manager in the app's AppUpdater) lights the update entry's
     * badge: the profile's own check (DispatchingSuspendLambda 9) writes what the badge shows.
     */
    @Test
    fun storesUpdateLightsTheUpdateEntry() {
        val updater = AppComponentHolder.component().updateManagerProvider.get().appUpdateDelegate
        val managerField = AppUpdater::class.java.getDeclaredField("appUpdateManager").apply { isAccessible = true }
        val storeManager = managerField.get(updater)
        managerField.set(updater, FakeAppUpdateManager(RuntimeEnvironment.getApplication()).apply { setUpdateAvailable(415) })
        // The updater asks the store once; an earlier class's answer would stand.
        updater.updateInProgress = false
        try {
            val (_, profile) = openProfile()
            idleUntil {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                profile.viewModel.requireState().badges[ItemInfo.UPDATE] == true
            }
            assertEquals(true, profile.viewModel.requireState().badges[ItemInfo.UPDATE])
            val badge = row(profile, "Обновление")!!.findViewById<BadgeView>(R.id.badge_view)
            assertEquals(View.VISIBLE, badge.backgroundView!!.visibility)
        } finally {
            managerField.set(updater, storeManager)
            updater.updateInProgress = false
        }
    }

    /** A menu group of three entries opens its popup with them; an entry picked there opens its screen. */
    @Test
    fun groupOpensItsPopupWhoseEntryOpensItsScreen() {
        AppSettings.setString("PROFILE_MENU_GROUPS_SETT", "maps,Карты,FUEL_CARDS:HEAT_MAPS:STATISTICS")
        val (main, profile) = openProfile()
        tap(profile, "Карты")
        val popup = profile.profileState!!
        assertTrue(popup.popup.isShowing)
        val list = popup.list!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        assertEquals(listOf("Топливные карты", "Тепловые карты", "Статистика"), texts(list).filter { it.isNotEmpty() })
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HeatMapsActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    /** A link entry opens its address (UrlEvent, the handler's OpenUrl), outside the app. */
    @Test
    fun linkEntriesOpenTheirAddresses() {
        val (main, profile) = openProfile()
        tap(profile, "Накладные")
        assertEquals(AppLinks.GF_TTN.url, shadowOf(main).nextStartedActivity!!.data.toString())
        tap(profile, "Чат-бот")
        assertEquals(AppLinks.GF_CHATBOT.url, shadowOf(main).nextStartedActivity!!.data.toString())
    }

    /** Exit shows the logout dialog, whose confirm logs out: the service stops and the app's windows close. */
    @Test
    fun exitShowsTheLogoutDialogWhoseConfirmLogsOut() {
        val (_, profile) = openProfile()
        // A closed shift logs out at once (an open one is closed first).
        WorkStatusManager.status = DriverStatus.SHIFT_CLOSED
        tap(profile, "Выход")
        val dialog = profile.logoutDialog!!
        assertTrue(dialog.dialog!!.isShowing)
        dialog.secondaryButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(app.broadcastIntents.any { it.action == "ru.seltetia.android.pult.action.CLOSE_ALL_WINDOWS" })
    }

    /**
     * The presenter's own checks show its message (MessageEvent, the handler's ShowMessage); the
     * SOS confirm shows its notice (NoticeEvent, the handler's ShowNotice).
     */
    @Test
    fun messagesReachTheScreen() {
        val (main, profile) = openProfile()
        WorkStatusManager.status = DriverStatus.SHIFT_CLOSED
        tap(profile, "Домой")
        idleUntil { ShadowToast.getTextOfLatestToast() == "Доступно только в свободном статусе" }
        assertEquals("Доступно только в свободном статусе", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)

        tap(profile, "SOS")
        profile.primaryDialog!!.secondaryButton!!.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "SOS включён" }
        assertEquals("SOS включён", ShadowToast.getTextOfLatestToast())
    }

    /**
     * The app-wide events reach the profile (SuspendTask 14): a saved profile rebuilds the menu
     * from the settings, and a new AP rating from the orders' answer is shown.
     */
    @Test
    fun appWideEventsRefreshTheProfile() {
        val (_, profile) = openProfile(settings(heatMaps = 0))
        assertNull(row(profile, "Тепловые карты"))
        // New settings are held, and the menu follows them once the driver's profile is saved.
        val pult = AppComponentHolder.component().pultSettingsProvider.get()
        pult.applySettings(pult.repository.settingsMapper.parseSettings(JSONObject(settings())), false)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(row(profile, "Тепловые карты"))
        val login = ApiResponseParser2.parseDriverProfile(false, null, JSONObject("""{"status":1,"id_dr":"4711","wcity":"a"}"""))
        (AppComponentHolder.component().pushProvider.get() as SettingsApplier).applyDriverInfo(login)
        idleUntil { row(profile, "Тепловые карты") != null }
        assertNotNull(row(profile, "Тепловые карты"))

        // The executing orders' answer carries a new AP rating.
        ratingAp = 87
        AppComponentHolder.component().executingOrdersProvider.get().reloadOrders(true)
        server.awaitRequest("12")
        val score = profile.viewBinding!!.score
        idleUntil { score.text.toString() == "87" }
        assertEquals("87", score.text.toString())
    }
}
