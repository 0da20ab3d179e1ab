package app.model

import android.content.Context

/** The context a module's tasks run in. */
class TaskEnvironment(val context: Context)
