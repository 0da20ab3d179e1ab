package ru.seltetia.android.pult.ui.screens.lorvodex

import app.di.AppComponentHolder
import app.driver.settings.InspectionStatus
import app.model.result.ShiftRefreshStarted
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import testsupport.LocalDispatchServer
import testsupport.idleUntil
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch

/**
 * The ILS and pre-order pools load again when the driver's status closes the shift, and again when
 * it frees the driver once more.
 */
@RunWith(RobolectricTestRunner::class)
class PoolReloadTest {

    companion object {
        @Volatile
        private var answer = "{}"
        private lateinit var server: LocalDispatchServer

        /**
         * The app's component outlives a test, with its pools' loaders and the screens of earlier
         * tests listening to them: as in a new process, each test's application builds its own.
         */
        fun freshComponent() = AppComponentHolder::class.java.getField("appComponent").set(null, null)

        @JvmStatic
        @BeforeClass
        fun startServer() {
            freshComponent()
            server = LocalDispatchServer { answer }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @After
    fun reset() {
        InspectionStatus.statusText = null
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
        freshComponent()
    }

    @Test
    fun ilsPoolLoadsAgainFromTheServer() {
        server.logInDriverHere()
        // The ILS pool asks the server only while the status answer has given an ILS hash.
        InspectionStatus.statusText = "h1"
        answer = """{"status":1,"array":[{"id":503,"tp":6,"c":510}]}"""
        Robolectric.buildActivity(PoolILSOrdersActivity::class.java).setup()
        server.awaitRequest("64") // ILS is code 6
        val loader = AppComponentHolder.component().ordersPoolLoaderProvider.get()
        idleUntil { loader.findOrderById(503) != null }
        for ((status, id) in listOf(DriverStatus.SHIFT_CLOSED to 511L, DriverStatus.SELECTION_ORDER to 512L)) {
            answer = """{"status":1,"array":[{"id":$id,"tp":6,"c":510}]}"""
            server.requests.clear()
            WorkStatusManager.setStatus(status)
            server.awaitRequest("64")
            idleUntil { loader.findOrderById(id) != null }
            assertNotNull(loader.findOrderById(id))
        }
    }

    @Test
    fun preOrderPoolStartsARefresh() {
        server.logInDriverHere()
        answer = """{"status":1,"array":[{"id":502,"tp":10,"c":420}]}"""
        Robolectric.buildActivity(LorvoDexActivity::class.java).setup()
        val loader = AppComponentHolder.component().lorvoDexLoaderProvider.get()
        // What the pre-order screens load again on: the loader reports a refresh started.
        val started = CopyOnWriteArrayList<Any>()
        val listeners = loader.job.subscriptionCount.value
        loader.scope.launch { loader.job.collect { if (it is ShiftRefreshStarted) started.add(it) } }
        idleUntil { loader.job.subscriptionCount.value > listeners }
        for ((step, status) in listOf(DriverStatus.SHIFT_CLOSED, DriverStatus.SELECTION_ORDER).withIndex()) {
            WorkStatusManager.setStatus(status)
            idleUntil { started.size > step }
            assertEquals(step + 1, started.size)
        }
    }
}
