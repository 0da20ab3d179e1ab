/*
 * Serves two unrelated uses with one set of fields. Built from a BalanceActivity, it creates a
 * content dialog, finds its date, payment, address, close-button and empty-state views, and sets
 * up a payment-method list and an order-details list with dividers; showDate later fills the date
 * line. Built from crash-reporting collaborators, it stores them in the same fields instead.
 * initializeSynchronously submits an InitTask holding this instance and the settings to the common
 * worker and waits up to three seconds. finishInitialization, on a background thread, creates the
 * marker file, installs crash handling, finalizes sessions and processes reports, then always
 * deletes the marker through deleteInitMarker.
 */
package app.balance

import app.crash.storage.ButtonsBinding
import app.common2.DateFormats
import colors.ColorResolver
import coroutines.ScopeFactory
import app.crash.Bridge
import com.google.firebase.crashlytics.internal.common.DataCollectionArbiter
import app.crash.CrashController
import com.google.firebase.crashlytics.internal.common.OnDemandCounter
import com.google.firebase.crashlytics.internal.common.IdManager
import app.crash.InitTask
import com.google.firebase.crashlytics.internal.common.CrashlyticsAppQualitySessionsSubscriber
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import app.crash.storage.ActivityFindAddressBinding
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers
import app.decoration.DividerDecoration
import app.di.AppComponentHolder
import app.di3.DeviceUtils
import app.picker.MessageDialog as ContentDialog
import app.map3.DelegatingCallbacks
import app.crash.settings.AddressViewBinding
import app.order.adapter.DetailingParams
import app.order.adapter.PaymentMethodAdapter
import app.order.adapter.TransactionAdapter
import app.ui.callbacks.BalanceItemAction
import app.support.TaggedAdapter
import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder
import com.google.firebase.FirebaseApp
import app.util4.DateKind
import app.util4.DateUtils
import time.DateFormatter
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import ru.seltetia.android.pult.ui.view.AddressView
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.PaymentView
import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Job

class BalanceScreen {

    /**
     * The order repository for the screen, the DataCollectionArbiter for crash reporting.
     */
    @JvmField val service: Any?
    @JvmField val context: Context
    /**
     * The dialog's date text that showDate fills, or the IdManager in the crash use.
     */
    @JvmField val dateView: Any?
    @JvmField val closeButton: Any?
    @JvmField val secondaryPaymentView: Any?
    @JvmField val addressView: Any?
    @JvmField val primaryPaymentView: Any?
    @JvmField var paymentsAdapter: Any? = null
    @JvmField val emptyStateView: Any?
    @JvmField var executors: Any? = null
    /**
     * Set only by the crash constructor, to the wall-clock time at construction; stays 0 for the
     * screen.
     */
    @JvmField var startTimeMillis: Long = 0
    /**
     * The app dispatcher for the screen, a new OnDemandCounter for crash reporting.
     */
    @JvmField val helper: Any?
    @JvmField var initMarker: Any? = null
    /**
     * The built content dialog; null when buildDialog returned null.
     */
    @JvmField var dialog: Any? = null
    /**
     * The order-details adapter for the screen; finishInitialization reads this slot as a
     * CrashController.
     */
    @JvmField var detailsAdapter: Any? = null

    /** The job the close button started; taps while it runs start no other. */
    @JvmField var markerStore: Job? = null

    // The names the balance screen reads for the dialog holder's slots.
    val paymentAdapter: Any? get() = paymentsAdapter
    /**
     * activity returns the very Context held in context; paymentAdapter and paymentView read
     * paymentsAdapter and primaryPaymentView.
     */
    val activity: Context get() = context
    val paymentView: Any? get() = primaryPaymentView

    /**
     * The dialog is built first, since every view below is found inside it.
     */
    constructor(context: BalanceActivity) {
        this.context = context
        // In this constructor initMarker holds a new coroutine scope.
        this.initMarker = ScopeFactory.create()

        val appComponent = AppComponentHolder.get()
        this.service = appComponent.orderRepositoryProvider.get()
        this.helper = appComponent.dispatcher()

        // A variant-5 builder: a title, a secondary button without a listener, and the content
        // layout that holds the views looked up below.
        val dialogBuilder = TaggedAdapter(ContentDialog(context), 5)
        dialogBuilder.setTitleRes(2131952952)
        dialogBuilder.setSecondaryButton(2131951684, null)
        dialogBuilder.setContentLayout(2131558640)

        val balanceDialog = dialogBuilder.buildDialog()
        this.dialog = balanceDialog

        // When the dialog or its view is null every lookup below yields null, and neither list
        // gets a layout manager or an adapter.
        val dialogView = balanceDialog?.dialog

        this.dateView = if (balanceDialog != null && dialogView != null) {
            dialogView.findViewById<FontableTextView>(2131363474)
        } else null

        this.primaryPaymentView = if (balanceDialog != null && dialogView != null) {
            dialogView.findViewById<PaymentView>(2131363246)
        } else null

        this.secondaryPaymentView = if (balanceDialog != null && dialogView != null) {
            dialogView.findViewById<PaymentView>(2131363247)
        } else null

        this.addressView = if (balanceDialog != null && dialogView != null) {
            dialogView.findViewById<AddressView>(2131362760)
        } else null

        val ordersRecycler = if (balanceDialog != null && dialogView != null) {
            dialogView.findViewById<RecyclerView>(2131363297)
        } else null

        this.paymentsAdapter = PaymentMethodAdapter(context, AnalyticsEvent(0))

        val paymentRecycler = if (balanceDialog != null && dialogView != null) {
            dialogView.findViewById<RecyclerView>(2131363328)
        } else null

        // Padding is switched on before the adapter is attached to the payment list.
        val paymentAdapter = PaymentMethodAdapter(context, AnalyticsEvent(1))
        this.paymentsAdapter = paymentAdapter
        paymentAdapter.paddingEnabled = true
        if (paymentRecycler != null) {
            // The layout manager takes the recycler's own context, and with nested scrolling off
            // the list does not take part in nested scrolling with a scrolling parent.
            paymentRecycler.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(paymentRecycler.context)
        }
        paymentRecycler?.setNestedScrollingEnabled(false)
        paymentRecycler?.setAdapter(paymentAdapter)

        this.closeButton = if (balanceDialog != null && dialogView != null) {
            dialogView.findViewById<View>(2131362852)
        } else null

        this.emptyStateView = if (balanceDialog != null && dialogView != null) {
            dialogView.findViewById<View>(2131363035)
        } else null

        (this.closeButton as View?)?.setOnClickListener(ClickDispatcher(this, 0))

        // No item action is passed, and the GROUP_ORDERS_DETAILS filter is set before the adapter
        // is attached below.
        val detailAdapter = TransactionAdapter(context, null as BalanceItemAction?)
        this.detailsAdapter = detailAdapter
        detailAdapter.filter = DetailingParams.GROUP_ORDERS_DETAILS

        if (ordersRecycler != null) {
            ordersRecycler.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(ordersRecycler.context)
        }
        ordersRecycler?.setNestedScrollingEnabled(false)
        ordersRecycler?.setAdapter(detailAdapter)
        // Adds row dividers whose color is resolved through the activity context.
        ordersRecycler?.addItemDecoration(DividerDecoration(1, ColorResolver.getColor(context, 2131099747)))
    }

    /**
     * Reuses the same fields for crash-reporting collaborators. Reading app.applicationContext
     * fails if the app was deleted.
     */
    constructor(
        app: FirebaseApp,
        idProvider: IdManager,
        nativeComponent: CrashlyticsNativeComponent,
        dataCollection: DataCollectionArbiter,
        primaryEvents: BreadcrumbSource,
        secondaryEvents: BreadcrumbSource,
        fileStore: ActivityFindAddressBinding,
        executor: CrashlyticsAppQualitySessionsSubscriber,
        callbacks: DelegatingCallbacks,
        workers: CrashlyticsWorkers
    ) {
        // dataCollection goes to service, idProvider to dateView, nativeComponent to closeButton,
        // primaryEvents to secondaryPaymentView, secondaryEvents to addressView, fileStore to
        // primaryPaymentView, executor to paymentsAdapter, callbacks to emptyStateView and workers
        // to executors, so the breadcrumb handler below is registered on primaryEvents.
        this.service = dataCollection
        this.context = app.applicationContext
        this.dateView = idProvider
        this.closeButton = nativeComponent
        this.secondaryPaymentView = primaryEvents
        this.addressView = secondaryEvents
        this.primaryPaymentView = fileStore
        this.paymentsAdapter = executor
        this.emptyStateView = callbacks
        this.executors = workers

        // Recorded once, at construction.
        this.startTimeMillis = System.currentTimeMillis()
        this.helper = OnDemandCounter()
    }

    /**
     * Must run on a background worker, as checkBackgroundThread checks; the marker exists from
     * create() until the finally block deletes it, so a marker that survives means a run that
     * never reached that block, and every failure inside the try is logged, not thrown.
     */
    fun finishInitialization(settings: AddressViewBinding) {
        CrashlyticsWorkers.checkBackgroundThread()
        CrashlyticsWorkers.checkBackgroundThread()

        (this.initMarker as ButtonsBinding).create()

        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", "Initialization marker file was created.", null as Throwable?)
        }

        try {
            (this.secondaryPaymentView as BreadcrumbSource).registerBreadcrumbHandler(Bridge(this))
            (this.detailsAdapter as CrashController).install()

            // With collection off, install has already run but the throw skips finalizeSessions
            // and processReports; the catch logs it as an error and the marker is still deleted.
            if (!settings.getSettings().zone.collectReports) {
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                    Log.d("FirebaseCrashlytics", "Collection of crash reports disabled in Crashlytics settings.", null as Throwable?)
                }
                throw RuntimeException("Collection of crash reports disabled in Crashlytics settings.")
            }

            // A false result only logs a warning; reports are still processed.
            if (!(this.detailsAdapter as CrashController).finalizeSessions(settings)) {
                Log.w("FirebaseCrashlytics", "Previous sessions could not be finalized.", null as Throwable?)
            }

            (this.detailsAdapter as CrashController).processReports(settings.settingsTask.get().task)
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Crashlytics encountered a problem during asynchronous initialization.", e)
        } finally {
            this.deleteInitMarker()
        }
    }

    /**
     * Blocks the caller for at most three seconds; a timeout or failure is only logged, and
     * Future.get with a timeout does not cancel the task, so it may keep running.
     */
    fun initializeSynchronously(settings: AddressViewBinding) {
        val future = (this.executors as CrashlyticsWorkers).common.executor.submit(InitTask(this, settings, 1))

        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics detected incomplete initialization on previous app launch. Will initialize synchronously.", null as Throwable?)
        }

        try {
            future.get(3L, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            Log.e("FirebaseCrashlytics", "Crashlytics was interrupted during initialization.", e)
            // Catching InterruptedException clears the interrupt flag, so it is set again for code
            // further up the stack.
            Thread.currentThread().interrupt()
        } catch (e: ExecutionException) {
            Log.e("FirebaseCrashlytics", "Crashlytics encountered a problem during initialization.", e)
        } catch (e: TimeoutException) {
            Log.e("FirebaseCrashlytics", "Crashlytics timed out during initialization.", e)
        }
    }

    /**
     * The marker path is fileStore.filesDir joined with fileName; delete() returns false when the
     * file is absent or cannot be removed, which only logs a warning, and any exception, a failed
     * cast included, is logged and swallowed.
     */
    fun deleteInitMarker() {
        CrashlyticsWorkers.checkBackgroundThread()
        try {
            val marker = this.initMarker as ButtonsBinding
            val fileStore = marker.fileStore as ActivityFindAddressBinding
            val filename = marker.fileName as String
            if (!File(fileStore.filesDir as File, filename).delete()) {
                Log.w("FirebaseCrashlytics", "Initialization marker file was not properly removed.", null as Throwable?)
            }
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Problem encountered deleting Crashlytics initialization marker.", e)
        }
    }

    /**
     * A null date hides the view with GONE so it takes no space; otherwise the time is shown, and
     * when the day is not today a second line holds the tomorrow label or the formatted date.
     */
    fun showDate(date: Calendar?) {
        val textView = dateView as FontableTextView?
        if (date != null) {
            textView?.setVisibility(View.VISIBLE)
            if (textView != null) {
                val timeFormat = DateFormats.getTimeFormat()
                // The current city's time zone is used when known, else the device's default zone.
                val timeZone = DeviceUtils.instance?.currentCity()?.localCityTmz ?: TimeZone.getDefault()
                textView.setText(DateFormatter.formatCalendar(timeFormat, date, timeZone))
            }

            val dateKind = DateUtils.getDateKind(date)
            // For today the text stays the time alone.
            if (dateKind != DateKind.TODAY) {
                val dateStr: String
                if (dateKind == DateKind.TOMORROW) {
                    // The tomorrow label is a string resource read through the activity, so
                    // context must be a BalanceActivity here.
                    val ctx = context as BalanceActivity
                    dateStr = ctx.getString(2131953583)
                } else {
                    val dateFormat = DateFormats.getDateFormat()
                    val timeZone = DeviceUtils.instance?.currentCity()?.localCityTmz ?: TimeZone.getDefault()
                    dateStr = DateFormatter.formatCalendar(dateFormat, date, timeZone)
                }

                if (textView != null) {
                    // the day goes on a second, smaller line below the time
                    val combined = textView.getText().toString() + "\n" + dateStr
                    val builder = SpannableBuilder(textView)
                    // AbsoluteSizeSpan with false takes pixels; 0.7 of the text size is truncated
                    // by toInt, so a 45 px text gives 31.5 and then 31 px.
                    builder.addSpan(SpanWrapper(arrayOf(dateStr), AbsoluteSizeSpan((textView.getTextSize() * 0.7).toInt(), false)))
                    builder.applySpans(combined)
                }
            }
        } else if (textView != null) {
            textView.setVisibility(View.GONE)
        }
    }
}
