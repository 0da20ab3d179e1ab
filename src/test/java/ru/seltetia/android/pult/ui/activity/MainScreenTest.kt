package ru.seltetia.android.pult.ui.activity

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import app.maps.util.AppType
import app.settings.AppSettings
import app.settings.DatabaseHolder
import app.ui.callbacks.Badge
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.GasStationsFragment
import app.common2.MapLayer
import app.form.ActionDispatcher
import app.di.AppComponentHolder
import app.driver2.ApiResponseParser2
import app.settings2.SettingsApplier
import app.mainprofile.MainProfileFragment
import app.message.CategoryType
import app.messages.SelectLayerFragment
import app.model.DateSelection
import app.order.adapter.SelectableItemHolder
import app.orders.main.MainOrdersFragment
import org.junit.AfterClass
import org.junit.BeforeClass
import ru.seltetia.android.pult.ui.fragment.layers.LayerCoefficientsFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerDriversMapFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerLorvoDexFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolILSOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolOpenOrdersFragment
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexFragment
import ru.seltetia.android.pult.ui.screens.main.MainMessagesFragment
import ru.seltetia.android.pult.ui.screens.main.orders.MainActiveOrdersChildFragment
import storage.MessagesDao
import testsupport.LocalDispatchServer
import testsupport.freshComponent
import testsupport.texts
import java.time.Duration
import kotlinx.coroutines.launch
import java.util.Calendar
import org.json.JSONObject
import server.ServerAddress
import server.ServerManager
import app.belmedor.HexoAccumulator
import app.belmedor.HexoModel
import app.geo2.LatLngPoint
import app.maps.render.MapRenderer
import cards.CardType
import ru.alneria.sdk.map.Marker
import ru.alneria.sdk.map.Polygon
import ru.alneria.sdk.map.ScreenDistance
import ru.alneria.sdk.map.ScreenPoint
import ru.seltetia.android.pult.mvp.presenter.layers.LayerCoefficientsPresenter

/** A logged-in driver (IS_REGISTERED stored as the login flow stores it) gets the main screen, not the login screen. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** The answer to the work experience levels' request. */
        @Volatile
        private var experience = "{}"

        /** The driver's settings: every map layer switched on (with the ILS menu, the open pool and the fuel cards that three of them follow). */
        private const val SETTINGS = """{"status":1,"enable_ap_open":1,"plt_sett":{"pltlrs":1,"pltlrsc":1,"pltlrso":1,"pltlmnlks":1,"pltldrmap":1,"pltlils":1,"pltmils":1,"pltlpre":1,"pltlopn":1,"pltmfcrd":1}}"""

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The minimal-fare zones an earlier class loaded would stay in the app's repository.
            freshComponent()
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    "settings" -> SETTINGS
                    // The executing orders: two.
                    "12" -> """{"status":1,"array":[{"id":9001,"tp":3,"c":350,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]},{"id":9002,"tp":3,"c":420,"a":[["Mira 3","Tula","0","",54.2,37.62,"3"]]}]}"""
                    "get_work_experience_sett" -> experience
                    // Two other drivers on the map.
                    "get_drivers" -> """{"status":1,"data":[{"index":1,"lat":54.19,"lon":37.61,"duration":1},{"index":2,"lat":54.2,"lon":37.62,"duration":1}]}"""
                    // Two minimal-fare zones: one in force at every hour of every day, one on no day.
                    "minimalkas" -> """{"status":1,"minimalkas":[{"n":"Центр","p":"54.12,37.65","b":"_a_efB_o|ufA?_ibE_t`B~s`B","i":[{"d":[1,2,3,4,5,6,7],"time_from":0,"time_to":2400,"m":150}]},""" +
                        """{"n":"Север","p":"54.32,37.65","b":"_ueqfB_o|ufA?_ibE_t`B~s`B","i":[{"d":[],"time_from":0,"time_to":2400,"m":200}]}]}"""
                    else -> "{}"
                }
            }
            // The app's first requests, its settings among them, go to this server (the one it
            // names in pult.servers): a server an earlier test class chose, and has closed,
            // outlives that class in the shared sandbox.
            val port = System.getProperty("pult.servers")!!.split(",")[1].toInt()
            ServerManager.currentAddress = ServerAddress("127.0.0.1", port, port, 85, false)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    private fun logIn() {
        // What EnterPresenter.onLoginSuccess stores once the server accepts the driver.
        AppSettings.setBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true)
        AppSettings.setBoolean("IS_REGISTERED", true)
    }

    /** The settings cache and the toggle cache are static and outlive the test in a shared sandbox. */
    @After
    fun logOut() {
        listOf("IS_REGISTERED", "TEMP_HAS_SUCCESSFULLY_LOGIN", "APP_TYPE", "DRIVER_CITY").forEach(AppSettings::remove)
        app.utils.AppUtils.storedFlag = null
    }

    /** With no map setting the driver gets the default engine, 2GIS (the SDK stand-in's view). */
    @Test
    fun loggedInDriverOpensMainMapScreen() {
        val page = openMainMap()
        assertTrue(page.mapView.mapViewController.view is ru.alneria.sdk.map.MapView)
    }

    /** The map toggle, read once and kept in AppUtils, resolved to the Google engine. */
    @Test
    fun googleEngineDriverOpensMainMapScreen() {
        app.utils.AppUtils.storedFlag = false
        val page = openMainMap()
        assertTrue(page.mapView.mapViewController.view is com.google.android.gms.maps.MapView)
    }

    private fun openMainMap(): MainMapFragment {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(main.isFinishing)
        assertNull(shadowOf(main).nextStartedActivity)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        assertNotNull(nav)
        assertEquals(R.id.navigation_main, nav.selectedItemId)
        val page = main.supportFragmentManager.findFragmentByTag(Badge.MAP.name)
        assertTrue(page is MainMapFragment)
        assertTrue(page!!.isVisible)
        assertEquals(View.VISIBLE, page.requireView().visibility)
        assertTrue(page.requireView().parent === main.findViewById(R.id.container))
        val map = page as MainMapFragment
        assertTrue(map.mapView.parent === map.binding.mapContainer)
        return map
    }

    /** The first fix of the driver's position that the map gets zooms the map to the driver. */
    @Test
    fun firstFixZoomsTheMapToTheDriver() {
        val page = openMainMap()
        var camera: ru.alneria.sdk.map.Camera? = null
        (page.mapView.mapViewController.view as ru.alneria.sdk.map.MapView).getMapAsync { camera = it.camera }
        idleUntil { camera != null }
        // The fix as the location tracker hands it on to the map, which follows it while shown.
        val tracker = page.presenter.gpsLocationProvider
        tracker.scope.launch {
            tracker.locations.emit(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 54.19
                longitude = 37.61
                time = System.currentTimeMillis()
            })
        }
        idleUntil { camera!!.position.zoom.value == 17f }
        assertEquals(17f, camera!!.position.zoom.value)
        assertEquals(54.19, camera!!.position.point.latitude.value, 1e-6)
        assertEquals(37.61, camera!!.position.point.longitude.value, 1e-6)
    }

    @Test
    fun cargoDriverGetsTheCargoOrdersIcon() {
        logIn()
        // The app type as SettingsApplier stores it from the driver's profile: GF is a cargo type.
        AppSettings.setString("APP_TYPE", AppType.GF.name)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val icon = main.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.navigation_orders).icon!!
        assertEquals(R.drawable.ic_navigation_cargo, shadowOf(icon).createdFromResId)
    }

    /** Runs the main looper, its clock moving on [stepMs] a turn, until [done] holds or 10 s pass. */
    private fun idleUntil(stepMs: Long = 100, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            Thread.sleep(20)
        }
    }

    /** Lays out [list] on a phone-sized screen, so that its rows are bound. */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
    }

    /** The main screen of a logged-in driver, with the driver's settings. */
    private fun openMainScreen(): MainActivity {
        logIn()
        server.logInDriverHere()
        // The driver's settings as the app loads them at its start (the server's answer above);
        // that load may still be on its way, so they are applied here as it applies them.
        val settings = AppComponentHolder.component().pultSettingsProvider.get()
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject(SETTINGS)), false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun openTab(main: MainActivity, menuId: Int) {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = menuId
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun ordersTabListsTheExecutingOrders() {
        val main = openMainScreen()
        // The app's graph, with the orders an earlier test loaded, outlives a test in the shared
        // sandbox: the executing orders are loaded again, as the app loads them.
        AppComponentHolder.component().executingOrdersProvider.get().reloadOrders(true)
        server.awaitRequest("12")
        openTab(main, R.id.navigation_orders)
        val orders = main.supportFragmentManager.findFragmentByTag(Badge.ORDERS.name) as MainOrdersFragment
        var page: MainActiveOrdersChildFragment? = null
        idleUntil {
            page = orders.childFragmentManager.fragments.filterIsInstance<MainActiveOrdersChildFragment>().firstOrNull()
            page?.ordersAdapter?.itemCount == 2
        }
        assertEquals(2, page!!.ordersAdapter!!.itemCount)
        // The list is shown, and the empty-list box is not.
        assertEquals(View.VISIBLE, page!!.binding!!.recyclerView.visibility)
    }

    @Test
    fun profileTabOpensWithItsMenu() {
        val main = openMainScreen()
        openTab(main, R.id.navigation_profile)
        val profile = main.supportFragmentManager.findFragmentByTag(Badge.PROFILE.name) as MainProfileFragment
        assertTrue(profile.isVisible)
        assertTrue(profile.menu_adapter.itemCount > 1)
    }

    /** The profile's rating (the work-experience level of the login's answer) opens the work experience dialog, which lists the levels. */
    @Test
    fun ratingOpensTheWorkExperienceLevels() {
        val main = openMainScreen()
        // The login's profile answer, applied as the login applies it: work-experience level 2.
        val login = ApiResponseParser2.parseDriverProfile(false, null, JSONObject("""{"status":1,"id_dr":"4711","wcity":"a","exp":{"l":2}}"""))
        (AppComponentHolder.component().pushProvider.get() as SettingsApplier).applyDriverInfo(login)
        openTab(main, R.id.navigation_profile)
        val profile = main.supportFragmentManager.findFragmentByTag(Badge.PROFILE.name) as MainProfileFragment
        val rating = profile.viewBinding!!.rating
        assertEquals("2", rating.text.toString())
        AppSettings.setString("DRIVER_CITY", "7")
        experience = """{"status":1,"exp_sett":[{"l":1,"i":1,"pr":0,"p":0},{"l":2,"i":2,"pr":100,"p":12.5}]}"""
        rating.performClick()
        assertEquals("4711", server.awaitRequest("get_work_experience_sett")["driver_id"])
        val holder = profile.pollController!!
        idleUntil { holder.messageView!!.text.isNotEmpty() }
        assertEquals("1: 0, 0.0%\n2: 100, 12.5%", holder.messageView!!.text.toString())
        assertTrue(holder.dialog.isShowing)
        // In another city (the answers are kept per city) the server refuses: its message shows and the dialog closes.
        AppSettings.setString("DRIVER_CITY", "8")
        experience = """{"status":0,"custom_msg":"Try again later"}"""
        rating.performClick()
        server.awaitRequest("get_work_experience_sett")
        idleUntil { !holder.dialog.isShowing }
        assertFalse(holder.dialog.isShowing)
        assertEquals("Try again later", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun messagesTabListsTheStoredMessages() {
        // Two order cancellations, stored as the messages processor stores them.
        val texts = listOf("Заказ 9001 отменён", "Заказ 9002 отменён")
        for (text in texts) {
            MessagesDao.insert(CategoryType.ORDER_CANCELED.code, null, text, 1_700_000_000_000L, false, null, null, null, 0.0, 0.0, null, null, null)
        }
        val main = openMainScreen()
        openTab(main, R.id.navigation_messages)
        val messages = main.supportFragmentManager.findFragmentByTag(Badge.MESSAGES.name) as MainMessagesFragment
        // The first page, important messages, holds the cancellations.
        val list = messages.getCurrentContentFragment()!!.recyclerView!!
        layOut(list)
        val rows = (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it) as? SelectableItemHolder }
        assertTrue(rows.map { it.subtitleText.text.toString() }.containsAll(texts))
    }

    /** A long press on a message starts selection: the rows show checkboxes; back leaves it and they go away. */
    @Test
    fun backAfterLongPressOnAMessageHidesTheCheckboxes() {
        // The app's database outlives the test: only these two messages, and none left after it.
        val db = DatabaseHolder.getDatabase()!!
        db.delete("table_messages", null, null)
        try {
            for (text in listOf("Заказ 9001 отменён", "Заказ 9002 отменён")) {
                MessagesDao.insert(CategoryType.ORDER_CANCELED.code, null, text, 1_700_000_000_000L, false, null, null, null, 0.0, 0.0, null, null, null)
            }
            val main = openMainScreen()
            openTab(main, R.id.navigation_messages)
            val messages = main.supportFragmentManager.findFragmentByTag(Badge.MESSAGES.name) as MainMessagesFragment
            val list = messages.getCurrentContentFragment()!!.recyclerView!!
            fun checkboxes(): List<Int> {
                shadowOf(Looper.getMainLooper()).idle()
                layOut(list)
                return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it) as? SelectableItemHolder }
                    .map { it.checkBox.visibility }
            }
            assertEquals(listOf(View.INVISIBLE, View.INVISIBLE), checkboxes())
            list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
            assertEquals(listOf(View.VISIBLE, View.VISIBLE), checkboxes())
            main.onBackPressed()
            assertFalse(messages.presenter.selectionMode)
            assertEquals(listOf(View.INVISIBLE, View.INVISIBLE), checkboxes())
        } finally {
            db.delete("table_messages", null, null)
        }
    }

    /** Opens the map's layer picker and taps the row of [layer]. */
    private fun pickLayer(main: MainActivity, page: MainMapFragment, layer: MapLayer) {
        page.binding.buttonLayers.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = main.supportFragmentManager.fragments.filterIsInstance<SelectLayerFragment>().single()
        val rows = picker.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        layOut(rows)
        // Every layer is on in the driver's settings: the picker offers all eight.
        assertEquals(MapLayer.values().size - 1, picker.layersAdapter!!.itemCount)
        rows.findViewHolderForAdapterPosition(picker.layersAdapter!!.items.indexOfFirst { it.layer == layer })!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the main screen's map, picks [layer] and gives the fragment that shows it. */
    private inline fun <reified T> openLayer(layer: MapLayer): T {
        val main = openMainScreen()
        val page = main.supportFragmentManager.findFragmentByTag(Badge.MAP.name) as MainMapFragment
        pickLayer(main, page, layer)
        return page.childFragmentManager.findFragmentByTag(layer.name) as T
    }

    @Test
    fun eachLayerRowOpensTheLayerItNames() {
        val main = openMainScreen()
        val page = main.supportFragmentManager.findFragmentByTag(Badge.MAP.name) as MainMapFragment
        val layers = mapOf(
            MapLayer.COEFFICIENT to LayerCoefficientsFragment::class.java,
            MapLayer.ORDERS to LayerCoefficientsFragment::class.java,
            MapLayer.OPEN_ORDERS to LayerPoolOpenOrdersFragment::class.java,
            MapLayer.HOT_ORDERS to LayerPoolILSOrdersFragment::class.java,
            MapLayer.PRE_ORDERS to LayerLorvoDexFragment::class.java,
            MapLayer.MINIMALKI to LayerMinimalkasFragment::class.java,
            MapLayer.VERVEX_GAX_STATIONS to GasStationsFragment::class.java,
            MapLayer.DRIVERS_MAP to LayerDriversMapFragment::class.java,
        )
        for ((layer, type) in layers) {
            pickLayer(main, page, layer)
            val shown = page.childFragmentManager.findFragmentByTag(layer.name)
            assertTrue("$layer shows $shown", type.isInstance(shown))
            // The orders row shows the coefficients of the orders, the coefficients row the plain ones.
            assertEquals(if (layer == MapLayer.ORDERS) "TYPE_ORDERS" else null, shown!!.arguments?.getString("ARG_TYPE"))
        }
    }

    /** The dates picked in the pre-order pool's filter are the ones the map's pre-order layer shows. */
    @Test
    fun preOrdersDateFilterReachesTheMapsPreOrdersLayer() {
        val layer = openLayer<LayerLorvoDexFragment>(MapLayer.PRE_ORDERS)
        val pool = Robolectric.buildActivity(LorvoDexActivity::class.java).setup().get()
        val list = pool.supportFragmentManager.fragments.filterIsInstance<LorvoDexFragment>().first()
        // The filter dialog's answer: the next two hours, urgent orders left out.
        val chosen = DateSelection(Calendar.getInstance(), 120, true, false)
        list.presenter.acceptFilter(chosen)
        idleUntil { layer.presenter.filter === chosen }
        assertSame(chosen, layer.presenter.filter)
    }

    /** Tariffs picked in the open-orders layer's filter mark its filter button with the badge; none picked clears it. */
    @Test
    fun openOrdersFilterBadgeShowsWhileTariffsArePicked() {
        val layer = openLayer<LayerPoolOpenOrdersFragment>(MapLayer.OPEN_ORDERS)
        val badge = layer.binding!!.filterBadge.backgroundView!!
        // The tariff dialog's answer, as it hands it on.
        ActionDispatcher(layer, 6)(setOf(1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, badge.visibility)
        ActionDispatcher(layer, 6)(emptySet<Int>())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, badge.visibility)
    }

    /** Falling coefficients not allowed (the default): the layer draws the orders hexagon and hides the falling one. */
    @Test
    fun ordersLayerDrawsTheOrdersAndHidesFallingCoefficients() {
        val hexo = { type: CardType, lat: Double -> HexoModel(arrayListOf(type), LatLngPoint(lat, 37.61), ArrayList(List(6) { LatLngPoint(lat + it % 2 * .01, 37.6 + it * .01) }), 0, 5, .8, 0, 0) }
        LayerCoefficientsPresenter.coefficientsById[LayerCoefficientsPresenter.defaultId] = HexoAccumulator(0).apply { hexos += listOf(hexo(CardType.ORDERS, 54.1), hexo(CardType.COEFF_DEC, 54.3)) }
        val layer = openLayer<LayerCoefficientsFragment>(MapLayer.ORDERS)
        idleUntil { layer.coefficientsLayer != null }
        val map = ((layer.parentFragment as MainMapFragment).mapView.mapViewController.extra as MapRenderer).nativeMap as ru.alneria.sdk.map.Map
        var drawn = emptyList<Double>()
        map.getRenderedObjects(ScreenPoint(), ScreenDistance(1e9f)).onComplete({ found -> drawn = found.mapNotNull { (it.item.item as? Polygon)?.contours?.get(0)?.get(0)?.latitude?.value } }, {})
        LayerCoefficientsPresenter.coefficientsById.clear()
        assertEquals(listOf(54.1), drawn)
    }

    /** The orders layer's class line is shown again when the layer's view is built anew. */
    @Test
    fun ordersLayerKeepsItsClassLineWhenItsViewIsBuiltAgain() {
        val layer = openLayer<LayerCoefficientsFragment>(MapLayer.ORDERS)
        val classLine = { texts(layer.requireView()).any { it.startsWith(layer.getString(R.string.hexo_orders_holder, "")) } }
        idleUntil(done = classLine)
        assertTrue(classLine())
        layer.parentFragmentManager.beginTransaction().detach(layer).commitNow()
        layer.parentFragmentManager.beginTransaction().attach(layer).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(classLine())
    }

    /**
     * The minimal-fares layer puts on the map the zones of this server's answer (the app's
     * repository asks once and keeps them) that are in force at the picked day and time (now).
     */
    @Test
    fun minimalFaresLayerDrawsTheZonesOfThePickedTime() {
        val layer = openLayer<LayerMinimalkasFragment>(MapLayer.MINIMALKI)
        val map = ((layer.parentFragment as MainMapFragment).mapView.mapViewController.extra as MapRenderer).nativeMap as ru.alneria.sdk.map.Map
        var marked = emptyList<Double>()
        idleUntil {
            map.getRenderedObjects(ScreenPoint(), ScreenDistance(1e9f)).onComplete({ found -> marked = found.mapNotNull { (it.item.item as? Marker)?.position?.latitude?.value } }, {})
            54.12 in marked
        }
        assertTrue(marked.toString(), 54.12 in marked && 54.32 !in marked)
    }

    @Test
    fun driversLayerShowsTheDriversAndKeepsPolling() {
        val layer = openLayer<LayerDriversMapFragment>(MapLayer.DRIVERS_MAP)
        idleUntil { layer.presenter.all_drivers.size == 2 }
        assertEquals(2, layer.presenter.all_drivers.size)
        assertTrue(layer.boundsApplied)
        // The 10-second poll runs on after its first turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue(layer.presenter.loadJob!!.isActive)
    }
}
