package app.listen

import app.task.TaskResult

/** Told about a resource's life: logging switched, primed, released, and its task's end. */
interface ResourceListener {

    fun setLogging(enabled: Boolean)

    fun onPrimed(permissionGranted: Boolean)

    fun onRelease()

    fun onTaskFinished(result: TaskResult?)
}
