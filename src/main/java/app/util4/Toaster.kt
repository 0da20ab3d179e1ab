/*
 * Shows toasts and plays error sounds or vibration. Many overloads funnel into three paths.
 * showMessage posts a DeferredCall to the main-thread handler and optionally vibrates.
 * showErrorDetails formats an ErrorInfo into a long toast, logs it and may play a sound.
 * reportError posts the error to the event bus instead of showing it directly.
 */
package app.util4

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import app.callbacks.DeferredCall
import app.common2.ErrorInfo
import app.sound.ActionPayload
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import app.utils.AppUtils
import events.EventBus
import events.ToastEvent

object Toaster {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    fun showShortResource(
        context: Context,
        @StringRes messageRes: Int,
    ) {
        val messageText = context.getString(messageRes)
        showError(context, messageText)
    }

    @JvmStatic
    fun showError(
        context: Context,
        error: String,
    ) {
        // Errors given as plain text always show as long toasts, followed by a short error sound.
        showMessageLong(context, error, ToastDuration.LONG)
        SoundPlayer.play(AnalyticsEvent.ERROR, ActionPayload.SHORT)
    }

    @JvmStatic
    fun showErrorDetails(
        context: Context,
        error: ErrorInfo,
    ) {
        // Text is the resolved string of error.code followed by the sequence in brackets. For
        // example, sequence 7 gives "<message> [7]".
        val toastText = context.getString(error.code) + " [" + error.sequence + "]"
        val r: DeferredCall = DeferredCall(context, toastText, Toast.LENGTH_LONG, 8)
        mainHandler.post(r)
        val clazz = context.javaClass
        AppUtils.log("Toast", "error: $error from ${clazz.simpleName}")
        // The error sound plays only when enabled is false.
        if (!error.enabled) {
            SoundPlayer.play(AnalyticsEvent.ERROR, ActionPayload.SHORT)
        }
    }

    @JvmStatic
    fun reportError(error: ErrorInfo) {
        EventBus.postToBus(ToastEvent(error))
    }

    fun showResource(
        context: Context,
        @StringRes messageRes: Int,
        duration: ToastDuration,
        payload: ActionPayload?,
    ) {
        val messageText = context.getString(messageRes)
        showMessage(context, messageText, duration, payload)
    }

    fun showMessage(
        context: Context,
        message: String,
        duration: ToastDuration,
        pl: ActionPayload?,
    ) {
        val toastText = message
        val r = DeferredCall(
            context, toastText, if (duration == ToastDuration.SHORT) Toast.LENGTH_SHORT else Toast.LENGTH_LONG, 8
        )
        mainHandler.post(r)
        val actData = pl
        // A null payload means no vibration.
        if (actData != null) {
            SoundPlayer.playVibro(actData)
        }
    }

    fun showResourceShort(
        context: Context,
        @StringRes messageRes: Int,
        payload: ActionPayload? = null,
    ) {
        showResource(context, messageRes, ToastDuration.SHORT, payload)
    }

    /**
     * Despite the name, the default duration is SHORT, so show(context, message) gives a short
     * toast.
     */
    fun showMessageLong(
        context: Context,
        text: String,
        duration: ToastDuration = ToastDuration.SHORT,
        payload: ActionPayload? = null,
    ) {
        showMessage(context, text, duration, payload)
    }

    fun show(context: Context, message: String) {
        showMessageLong(context, message)
    }

    fun show(context: Context, @StringRes messageRes: Int) {
        showResourceShort(context, messageRes)
    }

    fun show(context: Context, @StringRes messageRes: Int, duration: ToastDuration) {
        showResource(context, messageRes, duration, null)
    }

    fun show(context: Context, error: ErrorInfo) {
        showErrorDetails(context, error)
    }

    /** Without a context the error goes to whichever screen shows toasts from the bus. */
    fun show(error: ErrorInfo) {
        reportError(error)
    }

    fun showGlobalError(error: ErrorInfo) {
        reportError(error)
    }

    fun showErrorInfo(context: Context, error: ErrorInfo) {
        showErrorDetails(context, error)
    }

    fun showErrorResource(context: Context, error: ErrorInfo) {
        showErrorDetails(context, error)
    }

    fun toastErrorDetails(context: Context, error: ErrorInfo) {
        showErrorDetails(context, error)
    }

    fun toastError(context: Context, error: String) {
        showError(context, error)
    }

    fun showShortId(context: Context, @StringRes messageRes: Int) {
        showResourceShort(context, messageRes)
    }

    fun showSuccess(context: Context, @StringRes messageRes: Int, duration: ToastDuration) {
        showResource(context, messageRes, duration, null)
    }

    fun showToast(context: Context, @StringRes messageRes: Int, duration: ToastDuration) {
        showResource(context, messageRes, duration, null)
    }

    fun showToast(context: Context, message: String, duration: ToastDuration) {
        showMessage(context, message, duration, null)
    }
}
