// Stand-in for the holder of a runnable that AndroidX activity code runs once on the next frame
// (private in the library): the runnable still to run, null once it has run.
package app.activity

class PendingRunnableHolder(@JvmField var pendingRunnable: Runnable?)
