package app.dialogs

/** The builder callers construct as DialogBuilder(MessageDialog(context), kind) is [MessageDialogBuilder]. */
typealias DialogBuilder = MessageDialogBuilder
