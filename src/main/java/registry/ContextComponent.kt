package registry

import android.content.Context

/** A component that works on the application's context. */
class ContextComponent(@JvmField val context: Context)
