package app.util.common

import android.content.Context
import android.util.DisplayMetrics
import android.view.Window
import androidx.core.view.WindowCompat
import app.message.ItemDialogData
import app.time.Timestamped
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import storage.ViewCompat

/**
 * Small shared helpers: display metrics, string building, synchronized lists and coroutine
 * contexts. The plain helpers of CommonUtils.kt are reached through here as well.
 */
object CommonUtils {

    @JvmStatic
    fun getDisplayMetrics(context: Context, name: String): DisplayMetrics = context.resources.displayMetrics

    @JvmStatic
    fun getDisplayMetrics2(context: Context, name: String): DisplayMetrics = app.util.common.getDisplayMetrics2(context, name)

    @JvmStatic
    fun displayMetrics(context: Context, name: String): DisplayMetrics = context.resources.displayMetrics

    /** The device clock's current time. */
    @JvmStatic
    fun now(): Timestamped = Timestamped(System.currentTimeMillis())

    /** A new list that is safe to use from several threads. */
    @JvmStatic
    fun <T> newSyncList(): MutableList<T> = Collections.synchronizedList(ArrayList<T>())

    @JvmStatic
    fun lerpValue(value: Float, start: Float, factor: Float, offset: Float): Float =
        app.util.common.lerpValue(value, start, factor, offset)

    @JvmStatic
    fun appendAllStrings(builder: StringBuilder, first: String, second: String, third: String, fourth: String) {
        app.util.common.appendAllStrings(builder, first, second, third, fourth)
    }

    /** Appends the four strings in order; a null one is appended as "null". */
    @JvmStatic
    fun appendFour(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
        builder.append(first).append(second).append(third).append(fourth)
    }

    @JvmStatic
    fun appendMixed(builder: StringBuilder, flag: Boolean, text: String, otherFlag: Boolean, otherText: String) {
        app.util.common.appendMixed(builder, flag, text, otherFlag, otherText)
    }

    @JvmStatic
    fun concat(first: String, second: String): String = first + second

    @JvmStatic
    fun joinThree(first: Any?, second: Any?, third: Any?): String =
        StringBuilder().append(first).append(second).append(third).toString()

    /** The context for a scope of its own: a supervisor job running on [context]. */
    @JvmStatic
    fun contextWith(context: CoroutineContext): CoroutineContext = SupervisorJob() + context

    /** [executor] as a coroutine context; one that already is a dispatcher is used as it is. */
    @JvmStatic
    fun toCoroutineContext(executor: Executor): CoroutineContext =
        executor as? CoroutineContext ?: executor.asCoroutineDispatcher()

    /** Dark status bar icons when [light] is true, light icons otherwise. */
    @JvmStatic
    fun setLightStatusBar(window: Window, light: Boolean) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
    }

    /** Stores an outgoing support message and returns its row id, the message's id from then on. */
    @JvmStatic
    fun nextMessageId(message: ItemDialogData): Long = ViewCompat.insertItemDialog(message)
}
