/*
 * Wraps one untyped target behind a numeric kind tag and implements many unrelated callback
 * contracts, each method casting target to the type it needs. Constructors pick the kind and build
 * the target: a preferences file, a content provider client, a bounded recent-item queue, a
 * ContentInfo, an accessibility node provider or a centred dialog. Reactive and future callbacks
 * branch on kind to choose between a completable observer, a maybe observer reached through
 * target, or a completer. Dialog setters fill a builder held in target before buildDialog reads
 * them. A method whose cast does not fit target throws ClassCastException.
 */
package app.support

import B1.O_2
import J0.C0_2
import J0.d0_2
import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.util.Log
import android.view.ContentInfo
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.maps.util.AppType
import apptype.ServiceType
import app.build.AppFlavor
import brand.BrandConfig
import com.google.android.gms.tasks.OnFailureListener
import app.settings.AppSettings
import confirm.ConfirmSlideListener
import app.picker.MessageDialog as DialogBuilder
import app.picker.DialogClickListener as DialogButtonClickListener
import androidx.media3.common.VideoSize
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ExecutorService
import listeners.ActionClickListener
import resources.ResourceUtils
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderActivity
import tgf.ui.slide_button.TGFSlideButton
import app.util4.NightMode

/**
 * Only onComplete, onSubscribe, onError, onSuccess and toString look at kind; other methods that
 * read target cast it without checking, so callers must use the constructor that matches the
 * interface they pass this object to.
 */
class TaggedAdapter : O_2, A7.c_2, d0_2, OnFailureListener, androidx.camera.core.impl.ReadableConfig, io.reactivex.CompletableObserver, G0.a_2, J0.u_2, androidx.concurrent.futures.CallbackToFutureAdapter.Resolver<Any?>, io.reactivex.MaybeObserver<Any?>, J0.e_2, J0.h_2, P5.l_2 {

    /**
     * Fixed at construction; values set or tested here include 0, 8, 10, 14, 15, 16, 18, 20, 22,
     * 23, 24, 25 and 26.
     */
    @JvmField
    val kind: Int

    /**
     * Its runtime type must match whatever the called method casts it to; several constructors
     * delegate with null and assign it afterwards.
     */
    @JvmField
    var target: Any? = null

    /** The dialog that the main-screen (kind 10) constructor built. */
    val dialog: android.app.Dialog
        get() = target as android.app.Dialog

    // The second argument is not kept.
    constructor(kind: Int, ignored: Any?, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * General form, also reached by constructors that delegate with a fixed kind, e.g. (info, 23)
     * or (null, 16).
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 8: target is the transport factory provider that logSessionEvent casts back.
     */
    constructor(transportFactoryProvider: com.google.firebase.inject.Provider<com.google.android.datatransport.TransportFactory>) : this(transportFactoryProvider, 8)

    constructor(kind: Int) {
        this.kind = kind
        // Kind 22 makes the queue used by addRecentItem. Kind 18 leaves `target` null. Kind 25
        // holds the platform accessibility node provider that answers through this object.
        when (kind) {
            // The compat provider routes its three callbacks to findResourceById, findTypeById and
            // performAction on this object, and .provider unwraps the framework object that target
            // keeps.
            25 -> this.target = object : androidx.core.view.accessibility.AccessibilityNodeProviderCompat() {
                override fun createAccessibilityNodeInfo(virtualViewId: Int) = findResourceById(virtualViewId)
                override fun findFocus(focus: Int) = findTypeById(focus)
                override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?) = this@TaggedAdapter.performAction(virtualViewId, action, arguments)
            }.provider
            22 -> this.target = LinkedList<Any?>()
            18 -> {}
            else -> this.target = E.d_2(Any())
        }
    }

    /**
     * Kind 26: starts with a null target, then stores the compat wrapper of the content URI,
     * description and optional link URI.
     */
    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) : this(null, 26) {
        this.target = androidx.core.view.inputmethod.InputContentInfoCompat(contentUri, description, linkUri)
    }

    /**
     * Kind 0: target becomes the app-id preferences; a marker file in the no-backup directory is
     * used to detect restored data.
     */
    constructor(context: Context) : this(null, 0) {
        val sharedPref = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        this.target = sharedPref
        val noBackupDir = context.noBackupFilesDir
        val file = File(noBackupDir, "com.google.android.gms.appid-no-backup")

        // Files in the no-backup directory are not restored from backups, so a missing marker
        // means first run or a restore; once created, later launches skip this block.
        if (!file.exists()) {
            try {
                // createNewFile returns false when the file already exists, so only the call that
                // creates it inspects the preferences.
                if (file.createNewFile()) {
                    // Locks the same monitor as clearPreferences, which is @Synchronized on this
                    // object.
                    val empty = synchronized(this) {
                        sharedPref.all.isEmpty()
                    }
                    // Non-empty preferences with no marker are treated as restored and wiped.
                    if (!empty) {
                        android.util.Log.i("FirebaseMessaging", "App restored, clearing state")
                        clearPreferences()
                    }
                }
            } catch (e: IOException) {
                // On an IO error the marker stays missing, so the check repeats on the next
                // construction; the message is logged only when DEBUG is loggable for the tag.
                if (android.util.Log.isLoggable("FirebaseMessaging", android.util.Log.DEBUG)) {
                    android.util.Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    /**
     * Kind 16: an unstable client is used; acquiring can return null, and both F and close accept
     * a null target.
     */
    constructor(context: Context, uri: Uri) : this(null, 16) {
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri)
    }

    /**
     * Kind 23: target is the framework ContentInfo that Q, R, d, getSource and toString read.
     */
    constructor(info: ContentInfo) : this(info, 23)

    /**
     * Kind 10: builds a non-cancelable, centred dialog whose background pattern and image depend
     * on the brand flavor and, for one flavor, on the stored service type.
     */
    constructor(activity: MainActivity) {
        this.kind = 10
        this.target = android.app.Dialog(activity, 2132017169)
        val d = android.app.Dialog(activity, 2132017169)
        this.target = d

        // A transparent ColorDrawable lets the layout's own background show instead of the
        // window's.
        d.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
        d.window?.attributes?.windowAnimations = 2132017495

        d.window?.setGravity(Gravity.CENTER)
        // requestWindowFeature must come before setContentView, or the platform throws.
        d.requestWindowFeature(1)
        d.setContentView(2131558666)
        d.setCancelable(false)

        // Stays null for flavors other than the two checked, so the layout's own background is
        // kept.
        var backgroundRes: Int? = null
        val appType = BrandConfig.current
        if (appType == AppFlavor.SELTETIA) {
            // APP_TYPE falls back to UNKNOWN when unset; the three transport service types pick
            // the _gf drawables, any other type the _tf ones.
            val tType = AppType.fromValue(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).serviceType
            val isTransportation = tType in arrayOf(ServiceType.GRUZ, ServiceType.TOW_TRUCK_GRUZ, ServiceType.TOW_TRUCK_TAXI)
            backgroundRes = if (isTransportation) {
                ResourceUtils.getDrawableId(activity, "decor_ny_pattern_gf")
            } else {
                ResourceUtils.getDrawableId(activity, "decor_ny_pattern_tf")
            }
        } else if (appType == AppFlavor.CITYMOBIL) {
            backgroundRes = ResourceUtils.getDrawableId(activity, "decor_ny_pattern")
        }
        if (backgroundRes != null) {
            d.findViewById<android.view.View>(2131362531).setBackgroundResource(backgroundRes)
        }

        // Same flavor and service-type choice as above, made again for the foreground image.
        var imgRes: Int? = null
        if (appType == AppFlavor.SELTETIA) {
            val tType = AppType.fromValue(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).serviceType
            val isTransportation = tType in arrayOf(ServiceType.GRUZ, ServiceType.TOW_TRUCK_GRUZ, ServiceType.TOW_TRUCK_TAXI)
            imgRes = if (isTransportation) {
                ResourceUtils.getDrawableId(activity, "decor_ny_img_gf")
            } else {
                ResourceUtils.getDrawableId(activity, "decor_ny_img_tf")
            }
        } else if (appType == AppFlavor.CITYMOBIL) {
            imgRes = ResourceUtils.getDrawableId(activity, "decor_ny_img")
        }
        if (imgRes != null) {
            d.findViewById<android.widget.ImageView>(2131363113).setImageResource(imgRes)
        }

        // The listener receives this adapter, whose dialog property returns this same dialog while
        // target is unchanged.
        d.findViewById<android.view.View>(2131362843).setOnClickListener(ActionClickListener(this, 4))
    }

    /**
     * Passes any value to the Consumer held in target.
     */
    override fun B(obj: Any?) {
        (this.target as androidx.core.util.Consumer<Any?>).accept(obj)
    }

    /**
     * Uses the fixed selection "query = ?", so selectionArgs needs exactly one value; returns null
     * when no client was acquired or the call throws RemoteException.
     */
    override fun F(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        val provider = this.target as ContentProviderClient? ?: return null
        val selection = "query = ?"
        val sortOrder: String? = null
        val cancellationSignal: android.os.CancellationSignal? = null
        return try {
            provider.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal)
        } catch (e: android.os.RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    /**
     * This and the other Config methods delegate to getConfig, which gives an empty bundle, so no
     * option is ever found there.
     */
    override fun <T> retrieveOption(option: androidx.camera.core.impl.Config.Option<T>): T? {
        return getConfig().retrieveOption(option)
    }

    /**
     * Copies three values from the insets into fields m, n and o of target, calls its e(), and
     * returns the same insets object.
     */
    override fun L(view: View?, insets: C0_2): C0_2 {
        val innerPadding = this.target as G4.j_2
        innerPadding.m = insets.a()
        innerPadding.n = insets.b()
        innerPadding.o = insets.c()
        innerPadding.e()
        return insets
    }

    /**
     * Zero velocity is reported as not handled; otherwise Z stops the running scroll first, and
     * toInt truncates toward zero, e.g. 1234.9f flings at 1234.
     */
    override fun N(velocityY: Float): Boolean {
        if (velocityY == 0f) return false

        Z()
        val scrollView = this.target as NestedScrollView
        scrollView.fling(velocityY.toInt())
        return true
    }

    override fun <T> retrieveOptionWithPriority(option: androidx.camera.core.impl.Config.Option<T>, priority: androidx.camera.core.impl.Config.OptionPriority): T? {
        return getConfig().retrieveOptionWithPriority(option, priority)
    }

    override fun getOptionPriority(option: androidx.camera.core.impl.Config.Option<*>): androidx.camera.core.impl.Config.OptionPriority {
        return getConfig().getOptionPriority(option)
    }

    /**
     * Reads flags straight from the framework ContentInfo in target, as kind 23 stores it.
     */
    override fun Q(): Int {
        return (this.target as android.view.ContentInfo).flags
    }

    override fun R(): ContentInfo {
        return this.target as ContentInfo
    }

    override fun R0(b0Var: VideoSize) {
    }

    /**
     * Acts only when Z1 of target is non-null: passes it to renderedFirstFrame on L1, then sets c2
     * to true.
     */
    override fun S0() {
        val context = this.target as B1.o_2
        val surf = context.Z1
        if (surf != null) {
            val eventDispatcher = context.L1
            eventDispatcher.renderedFirstFrame(surf)
            context.c2 = true
        }
    }

    /**
     * Calls M0(0, 1) on target only while its Z1 is non-null.
     */
    override fun T0() {
        val context = this.target as B1.o_2
        if (context.Z1 != null) {
            context.M0(0, 1)
        }
    }

    /**
     * Does nothing when H of target is null.
     */
    override fun U0() {
        val context = this.target as B1.o_2
        context.H?.a()
    }

    override fun V(view: View) {
    }

    /**
     * Returns the scaled vertical scroll factor for the view's context with its sign flipped.
     */
    override fun W(): Float {
        val scrollView = this.target as NestedScrollView
        return -androidx.core.view.ViewConfigurationCompat.getScaledVerticalScrollFactor(android.view.ViewConfiguration.get(scrollView.context), scrollView.context)
    }

    /**
     * Resumes the continuation in target with a failure result, so the suspended caller gets the
     * exception thrown at its suspension point.
     */
    override fun onFailure(exception: Exception) {
        val f2 = this.target as kotlin.coroutines.Continuation<Any?>
        f2.resumeWith(Result.failure(exception))
    }

    override fun Z() {
        // A fling with no velocity replaces the running scroll animation, which stops it.
        (this.target as NestedScrollView).fling(0)
    }

    /**
     * Kind 15 calls the CompletableObserver in target directly; every other kind forwards to field
     * b of target as a MaybeObserver.
     */
    override fun onComplete() {
        if (this.kind != 15) {
            (((this.target as H7.b_2).b) as io.reactivex.MaybeObserver<Any?>).onComplete()
        } else {
            (this.target as io.reactivex.CompletableObserver).onComplete()
        }
    }

    /**
     * Kind 22 only. Newest first, capped at 20: after inserting 1 through 21 the queue holds 21
     * down to 2. Locking on the queue keeps the insert and trim together for other code that locks
     * the same list.
     */
    fun addRecentItem(item: Int?) {
        val queue = this.target as LinkedList<Any?>
        synchronized(queue) {
            queue.addFirst(item)
            if (queue.size > 20) {
                queue.removeLast()
            }
        }
    }

    /**
     * Sorts the given list in place with the Comparator in target and returns that same list;
     * Collections.sort is stable, so equal elements keep their order.
     */
    override fun apply_2(obj: Any?): Any? {
        val list = obj as MutableList<Any?>
        Collections.sort(list, this.target as Comparator<Any?>)
        return list
    }

    /**
     * Kind 15 passes the disposable through; otherwise setOnce stores it in target, and a second
     * call disposes the new disposable and reports an error instead of replacing the first.
     */
    override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
        when (this.kind) {
            15 -> (this.target as io.reactivex.CompletableObserver).onSubscribe(disposable)
            else -> io.reactivex.internal.disposables.DisposableHelper.setOnce(this.target as H7.b_2, disposable)
        }
    }

    /**
     * When r1.j is set and r1.k is non-null, f is called on k with AUTO before the dismissal;
     * afterwards j and k are both cleared, so a repeat call skips that branch.
     */
    override fun c() {
        val context = this.target as N5.d_2
        val r1 = context.h

        if (r1.j != null) {
            val cVar = r1.k
            if (cVar != null) {
                (cVar as V5.m_2).f(L5.q_2.AUTO)
            }
        }

        val fiam = context.f
        P5.d_2.a("Dismissing fiam")
        r1.c(fiam)

        r1.j = null
        r1.k = null
    }

    /**
     * Returns null without building anything when the builder's context is a finishing Activity;
     * otherwise it creates the dialog, binds the view fields from the layout, applies the stored
     * texts and returns the same builder.
     */
    fun buildDialog(): DialogBuilder? {
        val ctx_wrapper = this.target as DialogBuilder
        val ctx = ctx_wrapper.context

        if (ctx is android.app.Activity && ctx.isFinishing) {
            return null
        }

        val d = android.app.Dialog(ctx, 2132017169)
        ctx_wrapper.dialog = d

        ctx_wrapper.dialog?.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
        ctx_wrapper.dialog?.window?.attributes?.windowAnimations = 2132017495

        ctx_wrapper.dialog?.window?.setGravity(Gravity.CENTER)
        // Default night mode 1 counts as light and 2 as dark; any other value, including
        // follow-system, counts as system.
        val nightMode = when (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode()) {
            1 -> NightMode.LIGHT
            2 -> NightMode.DARK
            else -> NightMode.SYSTEM
        }
        // Only explicit dark mode dims more, 0.75 against 0.5; system mode gets 0.5 even on a dark
        // device.
        ctx_wrapper.dialog?.window?.setDimAmount(if (nightMode == NightMode.DARK) 0.75f else 0.5f)
        // Requested before setContentView, which the platform requires.
        ctx_wrapper.dialog?.requestWindowFeature(1)
        ctx_wrapper.dialog?.setContentView(2131558634)
        ctx_wrapper.dialog?.setCancelable(ctx_wrapper.cancelable)

        // A view id that the layout lacks leaves its field null, and each later use goes through a
        // safe call.
        ctx_wrapper.titleView = ctx_wrapper.dialog?.findViewById(2131362663)
        ctx_wrapper.messageView = ctx_wrapper.dialog?.findViewById(2131362642)
        ctx_wrapper.secondaryButton = ctx_wrapper.dialog?.findViewById(2131362487)
        ctx_wrapper.primaryButton = ctx_wrapper.dialog?.findViewById(2131362413)
        ctx_wrapper.switchView = ctx_wrapper.dialog?.findViewById(2131362334)
        ctx_wrapper.inputLayout = ctx_wrapper.dialog?.findViewById(2131362646)
        ctx_wrapper.inputField = ctx_wrapper.dialog?.findViewById(2131362645)
        ctx_wrapper.footerView = ctx_wrapper.dialog?.findViewById(2131362134)

        val container = ctx_wrapper.dialog?.findViewById<LinearLayout>(2131362056)

        if (ctx_wrapper.title == null) {
            ctx_wrapper.titleView?.visibility = View.GONE
        } else {
            ctx_wrapper.titleView?.text = ctx_wrapper.title
        }

        if (ctx_wrapper.message == null) {
            ctx_wrapper.messageView?.visibility = View.GONE
        } else {
            ctx_wrapper.messageView?.text = ctx_wrapper.message
        }

        // With no button texts and hideButtons false, a default label goes on the secondary
        // button, so the dialog still shows one button.
        if (ctx_wrapper.secondaryText == null && ctx_wrapper.primaryText == null && !ctx_wrapper.hideButtons) {
            ctx_wrapper.secondaryText = ctx.getString(2131951684)
        }

        // Locale.ROOT makes the upper-casing independent of the device language.
        if (ctx_wrapper.secondaryText != null) {
            ctx_wrapper.secondaryButton?.text = ctx_wrapper.secondaryText?.uppercase(Locale.ROOT)
        } else {
            ctx_wrapper.secondaryButton?.visibility = View.GONE
        }

        if (ctx_wrapper.primaryText != null) {
            ctx_wrapper.primaryButton?.text = ctx_wrapper.primaryText?.uppercase(Locale.ROOT)
        } else {
            ctx_wrapper.primaryButton?.visibility = View.GONE
        }

        // Both buttons share one listener type, told apart by the second argument: 0 for
        // secondary, 1 for primary.
        ctx_wrapper.secondaryButton?.setOnClickListener(DialogButtonClickListener(ctx_wrapper, 0))
        ctx_wrapper.primaryButton?.setOnClickListener(DialogButtonClickListener(ctx_wrapper, 1))

        // The input row appears when a label or a hint exists; the label wins when both are set,
        // and the "" fallback is never reached inside this branch.
        if (ctx_wrapper.inputLabel != null || ctx_wrapper.inputHint != null) {
            ctx_wrapper.inputLayout?.visibility = View.VISIBLE
            ctx_wrapper.inputLayout?.hint = ctx_wrapper.inputLabel ?: ctx_wrapper.inputHint ?: ""
            ctx_wrapper.inputField?.inputType = ctx_wrapper.inputType

            val filters = ctx_wrapper.inputFilters
            // An empty or null filter array leaves the field's current filters in place.
            if (filters != null && filters.isNotEmpty()) {
                ctx_wrapper.inputField?.filters = filters
            }
        }

        if (ctx_wrapper.switchText != null) {
            ctx_wrapper.switchView?.visibility = View.VISIBLE
            ctx_wrapper.switchView?.text = ctx_wrapper.switchText
            ctx_wrapper.switchView?.isChecked = ctx_wrapper.switchChecked
        }

        val customView = ctx_wrapper.customView
        // Added at full width and wrapped height; nothing is added when either the custom view or
        // the container is missing.
        if (customView != null && container != null) {
            container.addView(customView, LinearLayout.LayoutParams(-1, -2))
        }

        // A cancel is followed by a dismiss, so a cancelled dialog can run both callback and
        // onDismiss.
        ctx_wrapper.dialog?.setOnDismissListener { ctx_wrapper.onDismiss?.invoke(it) }
        ctx_wrapper.dialog?.setOnCancelListener { d -> ctx_wrapper.callback?.invoke(d as android.app.Dialog) }

        return ctx_wrapper
    }

    override fun close() {
        // A null client, from a failed acquire, makes this call do nothing.
        val client = this.target as ContentProviderClient?
        if (client != null) {
            if (client is AutoCloseable) {
                client.close()
            } else if (client is ExecutorService) {
                client.shutdown()
            } else {
                client.release()
            }
        }
    }

    override fun d(): ClipData? {
        return (this.target as android.view.ContentInfo).clip
    }

    /**
     * Inflated with a null parent, so the layout's root params are dropped; buildDialog adds it
     * later with its own params.
     */
    fun setContentLayout(layout: Int) {
        val builder = this.target as DialogBuilder
        builder.customView = android.view.LayoutInflater.from(builder.context).inflate(layout, null, false)
    }

    /**
     * Stores the completer in b of target only once; a second attach fails checkState with
     * IllegalStateException. The returned string becomes the future's debug description.
     */
    override fun attachCompleter(completer: androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>): Any? {
        val resolver = this.target as H.d_2<Any?>
        androidx.core.util.Preconditions.checkState(resolver.b == null, "The result can only set once!")
        resolver.b = completer
        return "FutureChain[$resolver]"
    }

    fun findResourceById(id: Int): androidx.core.view.accessibility.AccessibilityNodeInfoCompat? {
        return null
    }

    /**
     * commit writes synchronously, so the wipe is on disk before the constructor goes on.
     */
    @Synchronized
    fun clearPreferences() {
        val prefs = this.target as SharedPreferences
        prefs.edit().clear().commit()
    }

    fun findTypeById(id: Int): androidx.core.view.accessibility.AccessibilityNodeInfoCompat? {
        return null
    }

    /**
     * A new empty bundle on each call; every Config method of this class answers from it.
     */
    override fun getConfig(): androidx.camera.core.impl.Config {
        return androidx.camera.core.impl.OptionsBundle.emptyBundle()
    }

    override fun getSource(): Int {
        return (this.target as android.view.ContentInfo).source
    }

    /**
     * These three plane getters expect an Image.Plane as target and read its buffer and strides
     * directly.
     */
    fun getPlaneBuffer(): ByteBuffer {
        return (this.target as android.media.Image.Plane).buffer
    }

    fun getPixelStride2(): Int {
        return (this.target as android.media.Image.Plane).pixelStride
    }

    override fun containsOption(option: androidx.camera.core.impl.Config.Option<*>): Boolean {
        return getConfig().containsOption(option)
    }

    fun getRowStride2(): Int {
        return (this.target as android.media.Image.Plane).rowStride
    }

    override fun findOptions(idSearchString: String, matcher: androidx.camera.core.impl.Config.OptionMatcher) {
        getConfig().findOptions(idSearchString, matcher)
    }

    fun verifyConfig() {
        // A config that holds a value for this option is rejected.
        if (getConfig().retrieveOption(E.q_2.Q, null) != null) {
            throw ClassCastException()
        }
    }

    @Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
    fun logSessionEvent(sessionEvent: com.google.firebase.sessions.SessionEvent) {
        // The event is encoded as JSON and sent under the fixed event name of the sessions logger.
        com.google.firebase.sessions.EventGDTLogger(this.target as com.google.firebase.inject.Provider<com.google.android.datatransport.TransportFactory>).log(sessionEvent)
    }

    override fun m(view: View) {
    }

    /**
     * Kind 22 shows the queue size against its cap of 20, e.g. "[size=3, limit=20]"; kind 23 wraps
     * the ContentInfo's own text.
     */
    override fun toString(): String {
        return when (this.kind) {
            22 -> "[size=" + (this.target as LinkedList<*>).size + ", limit=20]"
            23 -> "ContentInfoCompat{" + (this.target as android.view.ContentInfo) + "}"
            else -> super.toString()
        }
    }

    /**
     * A null id leaves the message unchanged.
     */
    fun setMessageRes(msgRes: Int?) {
        if (msgRes != null) {
            val builder = this.target as DialogBuilder
            setMessage(builder.context.getString(msgRes))
        }
    }

    fun setMessage(msg: String) {
        val builder = this.target as DialogBuilder
        builder.message = msg
    }

    override fun <T> retrieveOption(option: androidx.camera.core.impl.Config.Option<T>, defaultValue: T?): T? {
        return getConfig().retrieveOption(option, defaultValue)
    }

    /**
     * closeText must be non-null or !! throws NullPointerException, unlike setSecondaryButton,
     * which ignores null; setPrimaryButtonText passes its argument through unchanged, so the same
     * holds there.
     */
    fun setPrimaryButton(closeText: Int?, action: Function0<Unit>?) {
        val builder = this.target as DialogBuilder
        builder.primaryText = builder.context.getString(closeText!!)
        builder.primaryAction = action
    }

    /**
     * Kind 14 only logs; kinds other than 14 and 15 forward the error to the MaybeObserver in
     * field b of target.
     */
    override fun onError(obj: Throwable) {
        when (this.kind) {
            14 -> androidx.camera.core.Logger.e("ObserverToConsumerAdapter", "Unexpected error in Observable", obj)
            15 -> (this.target as io.reactivex.CompletableObserver).onComplete()
            else -> (((this.target as H7.b_2).b) as io.reactivex.MaybeObserver<Any?>).onError(obj)
        }
    }

    /**
     * Fails the completer in target; this overload takes a Throwable, while the Exception overload
     * resumes a continuation.
     */
    fun onFailure(obj: Throwable) {
        (this.target as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>).setException(obj)
    }

    /**
     * Kind 20 completes the completer, and if set throws, that error becomes the future's failure
     * instead of escaping; other kinds pass the value to the MaybeObserver in field b.
     */
    override fun onSuccess(obj: Any) {
        if (this.kind != 20) {
            (((this.target as H7.b_2).b) as io.reactivex.MaybeObserver<Any>).onSuccess(obj)
            return
        }

        val adapter = this.target as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
        try {
            adapter.set(obj)
        } catch (e: Throwable) {
            adapter.setException(e)
        }
    }

    override fun listOptions(): Set<androidx.camera.core.impl.Config.Option<*>> {
        return getConfig().listOptions()
    }

    fun setDismissHandler(action: Function1<Any?, Unit>?) {
        val builder = this.target as DialogBuilder
        builder.dismissHandler = action
    }

    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    /**
     * A null id leaves both the text and the action unset.
     */
    fun setSecondaryButton(number: Int?, action: Function0<Unit>?) {
        val builder = this.target as DialogBuilder
        if (number != null) {
            builder.secondaryText = builder.context.getString(number)
            builder.secondaryAction = action
        }
    }

    override fun getPriorities(option: androidx.camera.core.impl.Config.Option<*>): Set<androidx.camera.core.impl.Config.OptionPriority> {
        return getConfig().getPriorities(option)
    }

    /**
     * A null id leaves the title as it was, while setTitle(null) clears it, which makes
     * buildDialog hide the title view.
     */
    fun setTitleRes(ctrlRes: Int?) {
        val builder = this.target as DialogBuilder
        if (ctrlRes != null) {
            builder.title = builder.context.getString(ctrlRes)
        }
    }

    fun setTitle(ctrl: String?) {
        val builder = this.target as DialogBuilder
        builder.title = ctrl
    }

    /**
     * Takes and clears p under its own lock, so a pending value is handled once; F runs only when
     * that value differs from C().
     */
    fun flushPendingValue() {
        val appWCV = this.target as C.F_2
        synchronized(appWCV.p) {
            val prevItem = appWCV.p.getAndSet(null) as Int?
            if (prevItem != null) {
                if (prevItem != appWCV.C()) {
                    appWCV.F()
                }
            }
        }
    }

    /**
     * Does nothing when the slide button has no listener; the casts throw if the listener's
     * activity is not the confirm-order screen.
     */
    override fun y(view: View) {
        val activity = this.target as TGFSlideButton
        activity.slideListener?.let { dismissListenerHolder ->
            val listener = dismissListenerHolder as ConfirmSlideListener
            val confirmActivity = listener.activity as ConfirmOrderActivity
            val presenter = confirmActivity.currentPresenter()
            val cancelOperation = presenter.confirmJob
            // Nothing happens while a confirm job is still active.
            if (cancelOperation == null || !cancelOperation.isActive) {
                // The countdown job is cancelled first, then the log line, the error key and the
                // screen close follow.
                presenter.countdownJob?.cancel(null)
                app.settings2.DriverState.appendLog("Cancelled by user")
                presenter.showError("cancelByUser")
                presenter.finishScreen()
            }
        }
    }

    companion object {
        @JvmStatic
        fun obtainCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int): TaggedAdapter {
            // Kind 24: wraps a platform CollectionInfo whose hierarchical flag is always false.
            return TaggedAdapter(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode), 24)
        }

        @JvmStatic
        fun resetInputState(holder: TaggedAdapter) {
            val builder = holder.target as DialogBuilder
            builder.inputLabel = builder.context.getString(2131951782)
            builder.inputHint = null
            builder.inputType = InputType.TYPE_CLASS_PHONE
            builder.inputFilters = null
        }

        @JvmStatic
        fun setPrimaryButtonText(holder: TaggedAdapter, textRes: Int?) {
            // Sets the text with a null action; the secondary variant below does the same.
            holder.setPrimaryButton(textRes, null)
        }

        @JvmStatic
        fun setSecondaryButtonText(holder: TaggedAdapter, textRes: Int?) {
            holder.setSecondaryButton(textRes, null)
        }
    }
}
