package app.utils

import android.content.Context

/**
 * Hands a context to the objects built from it: the notification container's views, the camera
 * provider lookup and the push token request. [kind] tells those users apart.
 */
class ContextHolder @JvmOverloads constructor(val context: Context, val kind: Int = 0)
