package app.form

import app.dialogs.MessageDialogBuilder
import app.support.TaggedAdapter

/**
 * Puts a title and a message on a message dialog being built, and hands back the text of its
 * positive button, so a caller fills the dialog in one line.
 */
object DialogTexts {

    @JvmStatic
    fun setTexts(titleRes: Int, builder: MessageDialogBuilder, messageRes: Int, buttonRes: Int): Int {
        builder.setTitleRes(titleRes)
        builder.setMessageRes(messageRes)
        return buttonRes
    }

    @JvmStatic
    fun applyTexts(titleRes: Int, builder: MessageDialogBuilder, messageRes: Int, buttonRes: Int): Int =
        setTexts(titleRes, builder, messageRes, buttonRes)

    @JvmStatic
    fun applyDimensions(titleRes: Int, builder: MessageDialogBuilder, messageRes: Int, buttonRes: Int): Int =
        setTexts(titleRes, builder, messageRes, buttonRes)

    /** The same for a dialog that [adapter] builds: title and message set, button text handed back. */
    @JvmStatic
    fun applyDimensions(titleRes: Int, adapter: TaggedAdapter, messageRes: Int, buttonRes: Int): Int? =
        app.form.applyDimensions(titleRes, adapter, messageRes, buttonRes)
}
