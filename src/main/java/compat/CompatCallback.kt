package compat

/** The activity's AppCompat callback, told when a support action mode starts and finishes. */
typealias CompatCallback = androidx.appcompat.app.AppCompatCallback
