package h

import android.content.Context

/**
 * The compat delegate of a screen as ApiResult's receiver kind sees it: [k] is the context that
 * the night mode broadcast receivers are registered on and unregistered from.
 */
class D_2(@JvmField val k: Context)
