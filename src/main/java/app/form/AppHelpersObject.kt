package app.form

import app.dialogs.MessageDialogBuilder
import app.support.TaggedAdapter
import coroutines.ErrorContext
import kotlin.coroutines.CoroutineContext

/**
 * The helpers of AppHelpers.kt, reached by name: string joining, dialog texts and the coroutine
 * contexts that carry the app's error context.
 */
object AppHelpers {

    /** [dispatcher] with the app's error context, for scopes of their own. */
    @JvmStatic
    fun withErrorHandler(dispatcher: CoroutineContext): CoroutineContext = dispatcher + ErrorContext()

    @JvmStatic
    fun createContext(dispatcher: CoroutineContext): CoroutineContext = withErrorHandler(dispatcher)

    @JvmStatic
    fun contextFor(dispatcher: CoroutineContext): CoroutineContext = withErrorHandler(dispatcher)

    @JvmStatic
    fun contextOf(dispatcher: CoroutineContext): CoroutineContext = withErrorHandler(dispatcher)

    @JvmStatic
    fun baseContext(dispatcher: CoroutineContext): CoroutineContext = withErrorHandler(dispatcher)

    /** A builder that starts with [first] followed by [second], for more to be appended. */
    @JvmStatic
    fun concatStrings(first: String?, second: String?): StringBuilder = StringBuilder().append(first).append(second)

    @JvmStatic
    fun concat(first: String?, second: String?): String = first + second

    @JvmStatic
    fun joinTwo(first: String?, second: String?): String = app.form.joinTwo(first, second)

    @JvmStatic
    fun joinThree(prefix: String?, separator: String?, part: String?): String = app.form.joinThree(prefix, separator, part)

    @JvmStatic
    fun concatThree(first: String, second: String?, third: String?): String = app.form.concatThree(first, second, third)

    @JvmStatic
    fun appendAndBuild(builder: StringBuilder, suffix: String?, value: String?): String =
        app.form.appendAndBuild(builder, suffix, value)

    @JvmStatic
    fun applyDimensions(resId: Int, dimens: TaggedAdapter, size: Int, value: Int): Int? =
        app.form.applyDimensions(resId, dimens, size, value)

    /** Puts the title and message on [builder] and hands back the button text. */
    @JvmStatic
    fun applyDimensions(titleRes: Int, builder: MessageDialogBuilder, messageRes: Int, buttonRes: Int): Int =
        DialogTexts.setTexts(titleRes, builder, messageRes, buttonRes)

    @JvmStatic
    fun concatThree(titleRes: Int, builder: MessageDialogBuilder, messageRes: Int, buttonRes: Int): Int =
        DialogTexts.setTexts(titleRes, builder, messageRes, buttonRes)
}
