package app.order.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holding one thumbnail: the image, an overlay drawn over it, a caption, an icon and a badge.
 * The adapter finds the views after inflating and assigns them here.
 */
class ParkingHolder(view: View) : RecyclerView.ViewHolder(view) {
    var image: ImageView? = null
    var overlay: View? = null
    var label: TextView? = null
    var icon: ImageView? = null
    var badge: View? = null
}
