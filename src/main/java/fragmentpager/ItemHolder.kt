package fragmentpager

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/** The holder of one pager page: a bare container that the page's fragment is added into. */
class ItemHolder(container: FrameLayout) : RecyclerView.ViewHolder(container)
