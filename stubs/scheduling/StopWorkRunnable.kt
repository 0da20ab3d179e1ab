// Stand-in for WorkManager's work stopper (its launcher is private in the library): the launcher
// that a timed-out work item is stopped through (DispatchTask kind 26).
package scheduling

import common.WorkLauncher

class StopWorkRunnable(@JvmField val launcher: WorkLauncher)
