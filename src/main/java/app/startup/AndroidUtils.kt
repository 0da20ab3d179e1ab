/*
 * Gathers unrelated static helpers in the companion object of an abstract class whose instances
 * add only empty focus and visibility hooks and an abstract resolveKey. The helpers cover
 * floating-point bit extraction, pixel and interpolation math, drawable layering and tinting,
 * RxJava-style error reporting, tagged logging, a one-time notification-delegation setup, outline
 * paths, and reading foreign-key and index metadata from SQLite cursors. Apart from the private
 * delegation constants read by initNotificationDelegation, the helpers share no state and can be
 * called in any order. doubleMantissaBits builds on isNormal, and nonNull builds on
 * requireNonNull.
 */
package app.startup

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Outline
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.widget.ImageView
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.util.TreeMap
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import com.google.common.util.concurrent.ListenableFuture
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.MissingBackpressureException
import io.reactivex.exceptions.OnErrorNotImplementedException

/**
 * Contains utility methods for Android specific functionality.
 */
abstract class AndroidUtils {

    /**
     * Empty by default, so subclasses override it only when they need to react to focus changes.
     */
    open fun onFocusChanged(hasFocus: Boolean) {}

    open fun onVisibilityChanged(invisible: Boolean) {}

    abstract fun resolveKey(key: String?): Pair<Boolean, String?>

    companion object {

        // @JvmField exposes this to Java as a plain static field with no getter, shared by every
        // instance; it starts out null.
        @JvmField
        var cachedInt: Int? = null

        // Also a plain static field shared across instances; it starts out false.
        @JvmField
        var cachedFlag: Boolean = false

        /**
         * Returns the significand bits of [d], with the implicit leading bit set for normal values.
         */
        fun doubleMantissaBits(d: Double): Long {
            com.bumptech.glide.d_2.e("not a normal value", isNormal(d))
            // Math.getExponent returns -1023 for zero and subnormal values, which have no implicit
            // leading bit.
            val exponent: Int = Math.getExponent(d)
            val bits = java.lang.Double.doubleToRawLongBits(d)
            // Keeps the low 52 bits, which hold the stored fraction of an IEEE 754 double.
            val mantissaBits = bits and 0xfffffffffffffL
            // For 1.0 the fraction is 0 and the result is 0x10000000000000, which is 2^52. For the
            // smallest subnormal the raw fraction is 1 and the result is 2, and zero gives 0.
            // Shifting subnormals left by one puts them on the same scale as normal values.
            return if (exponent == -1023) {
                // subnormal value
                mantissaBits shl 1
            } else mantissaBits or 0x10000000000000L
        }

        /**
         * Converts the given number of [density-independent pixels][DisplayMetrics.density] to pixels.
         *
         * @param dp the density-independent pixel value
         * @return the pixel value, truncated to an integer
         */
        fun dpToPx(dp: Float): Int {
            // System resources describe the default display only, so any per-context configuration
            // is ignored.
            val metrics: DisplayMetrics = Resources.getSystem().getDisplayMetrics()
            // The result truncates toward zero: 10.3 dp at density 2.625 is 27.0375, which becomes
            // 27 px.
            return (dp * metrics.density).toInt()
        }

        /**
         * Returns the given states with android.R.attr.state_checked added, reusing an empty (0)
         * slot when there is one.
         */
        fun addCheckedState(states: IntArray): IntArray {
            var i: Int = 0
            while (i < states.size) {
                // If state_checked is already present, the same array instance is returned, not a
                // copy.
                if (states.get(i) == android.R.attr.state_checked) {
                    return states
                } else if (states.get(i) == 0) {
                    val newStates: IntArray = states.clone()
                    newStates[i] = android.R.attr.state_checked
                    return newStates
                }
                i++
            }
            // With no free slot the array grows by one, so [a, b] becomes [a, b, checked].
            val newStates: IntArray = states.copyOf(states.size + 1)
            newStates[states.size] = android.R.attr.state_checked
            return newStates
        }

        /**
         * Gets the result of a future that is already done, retrying when interrupted and
         * restoring the interrupt flag afterwards.
         */
        @Throws(ExecutionException::class)
        fun getUninterruptibly(future: ListenableFuture<Any>): Any? {
            com.bumptech.glide.d_2.m(
                future,
                "Future was expected to be done: %s",
                future.isDone()
            )
            var interrupted: Boolean = false
            // Each interrupt during get() is recorded and the get is retried, so the method only
            // leaves with a value or a non-interrupt failure.
            while (true) {
                try {
                    val result: Any? = future.get()
                    if (interrupted) {
                        // The interrupt flag is restored only after leaving the retry loop.
                        // Setting it inside the loop would make the next get() throw
                        // InterruptedException again at once.
                        Thread.currentThread().interrupt()
                    }
                    return result
                } catch (e: InterruptedException) {
                    interrupted = true
                } catch (e: Throwable) {
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                    throw e
                }
            }
        }

        /**
         * Linearly interpolate between `from` and `to`. If `progress` is 0, then `from` will
         * be returned; if `progress`is 1, then `to` will be returned. Any value in between
         * will return a corresponding linear interpolation between `from` and `to`.
         *
         * @param from     The start value of this interpolation.
         * @param to       The end value of this interpolation.
         * @param progress The amount of interpolation to perform, in the range of [0..1].
         * @return The float corresponding to the linear interpolation of `progress` between
         * `from` and `to`. That is: from + (to - from) * progress.
         */
        fun lerp(from: Float, to: Float, progress: Float): Float {
            // This form returns exactly `to` at progress 1, because the `from` term is multiplied
            // by 0. With from 10, to 20 and progress 0.25, the result is 5 + 7.5 = 12.5. Progress
            // is not clamped, so 1.5 extrapolates to 25.
            return progress * to + (1.0f - progress) * from
        }

        // Math.getExponent gives 1024 for NaN and infinities, and -1023 for zero and subnormals.
        // So this returns true for every finite value, including zero and subnormals.
        fun isNormal(d: Double): Boolean {
            return Math.getExponent(d) <= java.lang.Double.MAX_EXPONENT
        }

        // A ColorDrawable becomes a single-color list. ColorStateListDrawable exists only from API
        // 29. Any other drawable, and null, yields null.
        fun getColorStateList2(drawable: Drawable?): ColorStateList? {
            if (drawable is ColorDrawable) {
                return ColorStateList.valueOf(drawable.getColor())
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawable is ColorStateListDrawable) {
                return drawable.getColorStateList()
            }
            return null
        }

        // The null check runs inside the try block, so its NullPointerException is caught along
        // with anything thrown by call(). Either way, the exception that O7.d_2.c returns for it
        // is what gets thrown.
        fun nonNull(callable: Callable<out w7.m_2?>): w7.m_2? {
            try {
                val result: w7.m_2? = callable.call()
                requireNonNull(result, "Scheduler Callable result can't be null")
                return result
            } catch (ex: Throwable) {
                throw O7.d_2.c(ex)
            }
        }

        fun requireNonNull(obj: Any?, message: String?) {
            if (obj == null) {
                throw NullPointerException(message)
            }
        }

        // A null throwable is replaced by a new NullPointerException. The listed exception types
        // are passed through as they are, and any other type goes through Y7.o_2 first.
        @JvmStatic
        fun reportError(t: Throwable?) {
            val e: Throwable
            if (t == null) {
                e = NullPointerException(
                    "onError called with null. Null values are generally not allowed"
                            + " in 2.x operators and sources."
                )
            } else if (t is OnErrorNotImplementedException || t is MissingBackpressureException || t is IllegalStateException
                || t is NullPointerException || t is IllegalArgumentException
                || t is CompositeException
            ) {
                e = t
            } else {
                e = Y7.o_2(t)
            }
            // The trace is printed before the exception is handed to the calling thread's
            // uncaught-exception handler, so the report happens on whatever thread called this
            // method.
            e.printStackTrace()
            val currentThread: Thread = Thread.currentThread()
            currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, e)
        }

        fun layerDrawables(
            background: Drawable?, foreground: Drawable?,
            width: Int, height: Int
        ): Drawable? {
            // If either layer is null, the other is returned unchanged, so two null inputs give
            // null.
            if (background == null) {
                return foreground
            } else if (foreground == null) {
                return background
            }
            var layeredDrawable: Drawable?
            val hasIntrinsicSize: Boolean = width != -1 && height != -1
            var calculatedWidth: Int = width
            var calculatedHeight: Int = height
            // A missing dimension falls back first to the foreground's intrinsic size, then to the
            // background's. Either may itself be -1.
            if (calculatedWidth == -1) {
                calculatedWidth = foreground.getIntrinsicWidth()
                if (calculatedWidth == -1) {
                    calculatedWidth = background.getIntrinsicWidth()
                }
            }
            if (calculatedHeight == -1) {
                calculatedHeight = foreground.getIntrinsicHeight()
                if (calculatedHeight == -1) {
                    calculatedHeight = background.getIntrinsicHeight()
                }
            }
            // An oversized request is shrunk to fit the background while keeping the requested
            // aspect ratio. With a 100x50 background, 300x100 (ratio 3 >= 2) becomes 100x33. A
            // 200x200 request (ratio 1 < 2) becomes 50x50.
            if (calculatedWidth > background.getIntrinsicWidth()
                || calculatedHeight > background.getIntrinsicHeight()
            ) {
                val extrinsicAspectRatio: Float = calculatedWidth.toFloat() / calculatedHeight
                val intrinsicAspectRatio: Float =
                    background.getIntrinsicWidth()
                        .toFloat() / background.getIntrinsicHeight()
                if (extrinsicAspectRatio >= intrinsicAspectRatio) {
                    calculatedWidth = background.getIntrinsicWidth()
                    calculatedHeight = (calculatedWidth / extrinsicAspectRatio).toInt()
                } else {
                    calculatedHeight = background.getIntrinsicHeight()
                    calculatedWidth = (calculatedHeight * extrinsicAspectRatio).toInt()
                }
            }
            // From API 23 the LayerDrawable is passed, with the computed size, to m5.h_2.o and
            // then to m5.h_2.n. Older versions center the foreground with layer insets instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val layerDrawable = LayerDrawable(arrayOf<Drawable?>(background, foreground))
                m5.h_2.o(layerDrawable, calculatedWidth, calculatedHeight)
                m5.h_2.n(layerDrawable)
                layeredDrawable = layerDrawable
            } else {
                var foreDrawable = foreground
                // The foreground goes through q4.c_2 with the computed size only when the caller
                // gave both width and height.
                if (hasIntrinsicSize) {
                    foreDrawable = q4.c_2(
                        foreDrawable,
                        calculatedWidth,
                        calculatedHeight
                    )
                }
                val layerDrawable = LayerDrawable(arrayOf<Drawable?>(background, foreDrawable))
                // The insets center the foreground on the background. A 100x50 background with a
                // 50x50 foreground gives insets of 25 horizontally and 0 vertically. Negative
                // values are clamped to 0.
                val horizontalInset: Int = Math.max((
                        background.intrinsicWidth
                                - calculatedWidth) / 2, 0
                )
                val verticalInset: Int = Math.max((
                        background.intrinsicHeight
                                - calculatedHeight) / 2, 0
                )
                // Layer index 1 is the foreground, because the array lists the background first.
                layerDrawable.setLayerInset(
                    1,
                    horizontalInset,
                    verticalInset,
                    horizontalInset,
                    verticalInset
                )
                layeredDrawable = layerDrawable
            }
            return layeredDrawable
        }


        fun tintDrawable(
            drawable: Drawable?,
            tint: ColorStateList?,
            tintMode: PorterDuff.Mode?,
            shouldMutateDrawable: Boolean
        ): Drawable? {
            // A null drawable returns null whatever the other arguments are.
            if (drawable == null) {
                return null
            }
            if (tint != null) {
                // When a tint is given, the DrawableCompat wrapper is mutated and returned in
                // place of the input. tintMode is applied only when it is non-null.
                var tintDrawable: Drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable)
                tintDrawable = tintDrawable.mutate()
                if (tintMode != null) {
                    tintDrawable.setTintMode(tintMode)
                }
                return tintDrawable
            } else if (shouldMutateDrawable) {
                // Without a tint, the drawable is mutated only on request, and the original object
                // is returned.
                drawable.mutate()
            }

            return drawable
        }

        fun logInfo(logMessage: String?) {
            // Log.isLoggable uses INFO as the default level for a tag, so info messages appear
            // unless that level is raised.
            if (Log.isLoggable("FIAM.Headless", Log.INFO)) {
                Log.i("FIAM.Headless", logMessage)
            }
        }


        fun logDebug(logMessage: String?) {
            // Debug messages appear only after the tag's log level is lowered to DEBUG.
            if (Log.isLoggable("FIAM.Headless", Log.DEBUG)) {
                Log.d("FIAM.Headless", logMessage)
            }
        }

        fun logWarning(errorMessage: String?) {
            // Warnings skip the isLoggable check and are always sent to the log.
            Log.w("FIAM.Headless", errorMessage)
        }

        // Key in the messaging preferences file. A stored true under this key makes
        // initNotificationDelegation return at once.
        private val notificationDelegationPrefsName: String = "proxy_notification_initialized"

        // Manifest meta-data key whose boolean value, when present, overrides the default below.
        private val enableNotificationDelegationFlag: String =
            "firebase_messaging_notification_delegation_enabled"

        // Used when the meta-data key is missing or the package cannot be found.
        private val NOTIFICATION_DELEGATION_ENABLED_DEFAULT: Boolean = true

        /**
         * Applies the given tint color to the drawable; a tint of 0 removes the tint.
         * On API 21 a color filter is used instead of a tint.
         */
        fun setDrawableTint(drawable: Drawable, tint: Int) {
            // A tint of 0 counts as no tint, so fully transparent black cannot be applied as a
            // tint.
            val isTinted: Boolean = tint != 0
            // Only exactly API 21 uses the color filter. SRC_IN keeps the drawable's alpha and
            // replaces its color.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                if (isTinted) {
                    drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN)
                } else {
                    drawable.setColorFilter(null)
                }
            } else if (isTinted) {
                drawable.setTint(tint)
            } else {
                drawable.setTintList(null)
            }
        }


        /**
         * Initializes notification delegation from the manifest meta-data unless it was
         * already initialized.
         */
        fun initNotificationDelegation(
            context: Context
        ) {
            // Falls back to the given context when there is no application context.
            val prefs: SharedPreferences =
                (context.applicationContext ?: context).getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)

            // Only a stored true skips the work, and this method does not write the key itself.
            if (prefs.getBoolean(notificationDelegationPrefsName, false)) {
                return
            }

            var areNotificationsDelegated: Boolean = NOTIFICATION_DELEGATION_ENABLED_DEFAULT

            val sContext: Context =
                context.getApplicationContext()

            val packageManager: PackageManager? = sContext.getPackageManager()
            if (packageManager != null) {
                try {
                    val applicationInfo: ApplicationInfo? =
                        packageManager.getApplicationInfo(
                            sContext.getPackageName(), PackageManager.GET_META_DATA
                        )
                    // A missing meta-data bundle or missing key keeps the default of true.
                    if (applicationInfo != null && applicationInfo.metaData != null
                        && applicationInfo.metaData.containsKey(
                            enableNotificationDelegationFlag
                        )
                    ) {
                        areNotificationsDelegated =
                            applicationInfo.metaData.getBoolean(
                                enableNotificationDelegationFlag
                            )
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    // keep the default
                }
            }

            // From API 29, an h6.p_2 built from 0, the context, a new TaskCompletionSource and the
            // resolved flag is run synchronously on the calling thread.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                val completionSource: TaskCompletionSource<Any?> =
                    TaskCompletionSource()

                h6.p_2(
                    0,
                    context,
                    completionSource,
                    areNotificationsDelegated
                ).run()
            } else {
                Tasks.forResult(null as Void?)
            }
        }

        fun setImageTint(
            imageView: ImageView,
            tintList: ColorStateList?
        ) {
            val SDK_VERSION: Int = Build.VERSION.SDK_INT
            val PRE_L_TINT: Int = Build.VERSION_CODES.LOLLIPOP
            // The tint list is set on every API level. The block below does extra work only on API
            // 21.
            imageView.setImageTintList(tintList)
            if (SDK_VERSION == PRE_L_TINT) {
                // On API 21 the drawable is set again after the tint list changes
                val drawable: Drawable? = imageView.getDrawable()
                // Nothing is re-applied when there is no drawable or when the tint list was
                // cleared.
                if (drawable != null && imageView.getImageTintList() != null) {
                    // A stateful drawable gets the view's current drawable state first, so the
                    // re-set drawable shows the correct state.
                    if (drawable.isStateful()) {
                        drawable.setState(imageView.getDrawableState())
                    }
                    imageView.setImageDrawable(drawable)
                }
            }
        }

        fun setOutlinePath(outline: Outline, path: Path) {
            val sdkVersion: Int = Build.VERSION.SDK_INT
            // From API 30, q4.b_2.a is used without any guard.
            if (sdkVersion >= Build.VERSION_CODES.R) {
                q4.b_2.a(outline, path)
                return
            }
            if (sdkVersion >= Build.VERSION_CODES.Q) {
                // On API 29, an IllegalArgumentException from q4.a_2.a is swallowed and the
                // outline is left as it was.
                try {
                    q4.a_2.a(outline, path)
                } catch (e: IllegalArgumentException) {
                    // ignored
                }
                return
            }
            // Below API 29, only convex paths are passed on; a concave path leaves the outline
            // untouched.
            if (path.isConvex()) {
                q4.a_2.a(outline, path)
            }
        }

        /**
         * Reads the id, seq, from and to columns of every row and returns the entries sorted.
         */
        fun readForeignKeyFieldMappings(cursor: Cursor): List<x2.d_2> {
            // getColumnIndex returns -1 for a missing column, and no check is made for that here.
            val idColumnIndex: Int = cursor.getColumnIndex("id")
            val seqColumnIndex: Int = cursor.getColumnIndex("seq")
            val fromColumnIndex: Int = cursor.getColumnIndex("from")
            val toColumnIndex: Int = cursor.getColumnIndex("to")

            val results: MutableList<x2.d_2> = ArrayList<x2.d_2>()
            // Rows are read from the cursor's current position. The cursor is not closed here, so
            // the caller keeps ownership of it.
            while (cursor.moveToNext()) {
                val id: Int = cursor.getInt(idColumnIndex)
                val seq: Int = cursor.getInt(seqColumnIndex)
                val fromColumn: String = cursor.getString(fromColumnIndex)
                val toColumn: String = cursor.getString(toColumnIndex)
                // The constructor takes the values in the order from, id, seq, to, which differs
                // from the order they are read.
                results.add(x2.d_2(fromColumn, id, seq, toColumn))
            }
            // sorted() needs x2.d_2 to be Comparable and returns a new list in that natural order.
            return results.sorted()
        }

        /**
         * Reads the given index from the underlying database.
         *
         * @param database The database to read the index from.
         * @param name     The name of the index.
         * @param unique   Whether the index is unique.
         * @return The loaded index or null if the required columns are missing.
         */
        fun readIndexInfo(
            database: SupportSQLiteDatabase,
            name: String, unique: Boolean
        ): TableInfo.Index? {
            // SQLite's index_xinfo returns one row per index column, including auxiliary columns
            // such as the rowid.
            val cursor: Cursor =
                database.query("PRAGMA index_xinfo(`" + name + "`)")
            // use() closes the cursor on every exit, including the early null return.
            cursor.use { cursor ->
                val seqnoColumnIndex: Int = cursor.getColumnIndex("seqno")
                val cidColumnIndex: Int = cursor.getColumnIndex("cid")
                val nameColumnIndex: Int = cursor.getColumnIndex("name")
                val descColumnIndex: Int = cursor.getColumnIndex("desc")
                if (seqnoColumnIndex == -1 || cidColumnIndex == -1 || nameColumnIndex == -1
                    || descColumnIndex == -1
                ) {
                    return null
                }
                // Both maps are keyed by seqno, so their values come out in ascending seqno order
                // whatever order the rows arrive in.
                val results: TreeMap<Int, String> = TreeMap<Int, String>()
                val orders: TreeMap<Int, String> = TreeMap<Int, String>()
                while (cursor.moveToNext()) {
                    val id: Int = cursor.getInt(cidColumnIndex)
                    // SQLite reports a cid of -1 for the rowid and -2 for an expression, so only
                    // real table columns are kept.
                    if (id < 0) {
                        // skip entries with a negative column id
                        continue
                    }
                    val seq: Int = cursor.getInt(seqnoColumnIndex)
                    val columnName: String = cursor.getString(nameColumnIndex)
                    // A desc value of 1 means the column is sorted in descending order.
                    val desc: Boolean = cursor.getInt(descColumnIndex) > 0
                    results.put(seq, columnName)
                    val order: String = if (desc) "DESC" else "ASC"
                    orders.put(seq, order)
                }
                // Both lists share seqno order, so the same position refers to the same column.
                // For example, rows (1, "b", desc), (0, "a", asc) and a rowid row give columns [a,
                // b] with orders [ASC, DESC].
                return TableInfo.Index(
                    name,
                    unique,
                    ArrayList<String>(results.values), ArrayList<String>(orders.values)
                )
            }
        }
    }
}
