package app.di2

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.ObjectPair
import app.dispatch.DispatcherHolder
import app.loader.FetchJob
import app.loader.ImageSuccess
import app.card.ResultCode
import app.order3.Order
import app.payment.QrPayRequestLambda
import paymentsresponse.QrPayStatusResponse
import kotlinx.coroutines.withContext
import app.nav.IconTextRowBinding
import app.payment.PaymentRepository
import app.settings4.RegistrationSettings
import app.settings4.RemoteEmploymentSettings
import app.util4.ErrorMessageMapper
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Views of one screen or list row. The [kind] given with three views says which role each view
 * plays; the other constructors name theirs.
 *
 * Kind 13 loads the map's native library, extracting it from the APK when the system loader
 * fails; the migration helper moves the old registration settings to their new keys in [scope].
 */
class QrPayUtils {
    @JvmField val kind: Int
    @JvmField var root: View? = null

    // kind 5: video player screen
    @JvmField var firstView: View? = null
    @JvmField var secondView: View? = null

    // kinds 6 and 7: list rows
    @JvmField var titleView: View? = null
    @JvmField var subtitleView: View? = null
    @JvmField var checkBox: View? = null
    @JvmField var container: View? = null

    // kind 8: rating section row
    lateinit var countText: TextView
    lateinit var nameText: TextView

    // kind 11 and inflate: a list screen
    @JvmField var button: View? = null
    @JvmField var list: View? = null
    @JvmField var toolbar: View? = null

    // pre-orders layer
    @JvmField var filterButton: FloatingActionButton? = null
    @JvmField var actionButton: FloatingActionButton? = null
    @JvmField var messageRow: IconTextRowBinding? = null

    /** Receives the result that an activity-result launcher hands back. */
    @JvmField var callback: Any? = null

    /** The launcher registered with [host] once it is created; its results go to [callback]. */
    @JvmField var launcher: ActivityResultLauncher<Any?>? = null

    /** The activity the launcher is registered with. */
    @JvmField var host: Any? = null

    // kind 13: native library loader
    /** Names of the libraries loaded so far. */
    @JvmField var loadedLibraries: MutableSet<String>? = null

    // registration settings migration
    /** The old and new settings, handed to the migration task. */
    @JvmField var pair: ObjectPair? = null
    lateinit var scope: CoroutineScope

    constructor(kind: Int) {
        this.kind = kind
        loadedLibraries = HashSet()
    }

    constructor(employment: RemoteEmploymentSettings, settings: RegistrationSettings) {
        kind = 2
        pair = ObjectPair(employment, settings)
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    }

    // QR payment: the payments repository the QR tasks send their requests through
    lateinit var paymentRepository: PaymentRepository
    lateinit var errorMessageMapper: ErrorMessageMapper

    /** The payments repository's scope holder, whose dispatcher the QR tasks run on. */
    val dispatcherProvider: DispatcherHolder
        get() = paymentRepository.dispatcherProvider

    constructor(repository: PaymentRepository, errorMapper: ErrorMessageMapper) {
        kind = 3
        paymentRepository = repository
        errorMessageMapper = errorMapper
    }

    /**
     * Loads the QR code that pays [amount] for order [orderId] ([count] is sent with it), as an
     * image result or a QR error.
     */
    suspend fun requestQrCode(orderId: Long, amount: Int, count: Int): Any? =
        FetchJob(0, orderId, amount, count, this).run()

    /**
     * Asks whether [order]'s QR payment went through. With the transaction id [qrId] of a loaded
     * code the server's pay status is asked for; without one the code is requested again, and a
     * code that loads counts as paid.
     */
    suspend fun checkQrPayment(qrId: String?, order: Order): ResultCode =
        checkPayment(qrId, order.orderId, order.cost, order.cityId)

    /** The same check for a payment known by its order id, [amount] and [count] (as [requestQrCode] takes them). */
    suspend fun checkPayment(qrId: String?, orderId: Long, amount: Int, count: Int): ResultCode {
        if (!qrId.isNullOrEmpty()) {
            val response = withContext(
                dispatcherProvider.dispatcher,
                QrPayRequestLambda(0, paymentRepository, orderId, amount, count)
            ) as QrPayStatusResponse
            return response.payStatus
        }
        val result = withContext(dispatcherProvider.dispatcher) { requestQrCode(orderId, amount, count) }
        return if (result is ImageSuccess) ResultCode.SUCCESS else ResultCode.ERROR
    }

    /** Where the library extracted from the APK is kept. */
    fun getWorkaroundLibFile(context: Context): File =
        File(context.getDir("lib", Context.MODE_PRIVATE), System.mapLibraryName(MAP_LIBRARY))

    constructor(root: View, first: View, second: View, kind: Int) {
        this.kind = kind
        this.root = root
        when (kind) {
            5 -> {
                firstView = first
                secondView = second
            }
            6 -> {
                subtitleView = first
                titleView = second
            }
            7 -> {
                // The row itself is the container that is dimmed for a disabled item.
                container = root
                checkBox = first
                titleView = second
            }
            8 -> {
                countText = first as TextView
                nameText = second as TextView
            }
            11 -> {
                button = first
                list = second
            }
            else -> {
                firstView = first
                secondView = second
            }
        }
    }

    constructor(
        root: ConstraintLayout,
        filterButton: FloatingActionButton,
        actionButton: FloatingActionButton,
        messageRow: IconTextRowBinding
    ) {
        kind = 0
        this.root = root
        this.filterButton = filterButton
        this.actionButton = actionButton
        this.messageRow = messageRow
    }

    private constructor(root: ConstraintLayout, toolbar: MaterialToolbar, list: RecyclerView) {
        kind = 1
        this.root = root
        this.toolbar = toolbar
        this.list = list
    }

    companion object {
        private const val MAP_LIBRARY = "dgismap-12.8.1"

        @JvmStatic
        fun log(format: String, vararg args: Any?) {
            Log.d("ReLinker", String.format(format, *args))
        }

        /** A list screen: a toolbar on top and a list filling the rest. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): QrPayUtils {
            val context = inflater.context
            val root = ConstraintLayout(context)
            root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val toolbar = MaterialToolbar(context).apply { id = View.generateViewId() }
            val list = RecyclerView(context).apply { id = View.generateViewId() }
            root.addView(toolbar, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            })
            root.addView(list, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0).apply {
                topToBottom = toolbar.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            })
            return QrPayUtils(root, toolbar, list)
        }
    }
}
