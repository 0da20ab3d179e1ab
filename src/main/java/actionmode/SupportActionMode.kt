package actionmode

/** AppCompat's support action mode, under the name the merged holder in app.camera uses. */
typealias SupportActionMode = androidx.appcompat.view.ActionMode

/** The callback of a support action mode; the holder in app.camera wraps one for the activity delegate. */
typealias SupportActionModeCallback = androidx.appcompat.view.ActionMode.Callback
