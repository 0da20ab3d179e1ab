package k5

// The shrunk names under which ExecutorFactory picks Firebase's qualified executors.

/** The executor for long-running background work. */
typealias a_2 = com.google.firebase.annotations.concurrent.Background

/** The executor for blocking work. */
typealias b_2 = com.google.firebase.annotations.concurrent.Blocking

/** The executor for short, non-blocking work. */
typealias c_2 = com.google.firebase.annotations.concurrent.Lightweight

/** The main-thread executor. */
typealias d_2 = com.google.firebase.annotations.concurrent.UiThread
