package viewbinding

import android.view.View

/**
 * The views of a small inflated layout: its root and the one child the owner works with. kind
 * names the layout the holder was made for.
 */
class ViewBindingHolder(val kind: Int, val root: View, val child: View)
