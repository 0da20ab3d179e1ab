// Stand-in for a row of the Media3 player controls' settings menu, which the library keeps
// internal. Its menu [d] opens the first row's list ([d].m) or the second row's ([d].o) in the
// settings popup, anchored at the settings button [d].F.
package n2

import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView

class l_2(itemView: View, @JvmField val d: Menu) : RecyclerView.ViewHolder(itemView) {

    class Menu(
        /** The settings popup; its content view is the list it shows. */
        @JvmField val q: PopupWindow,
        @JvmField val m: RecyclerView.Adapter<*>,
        @JvmField val o: RecyclerView.Adapter<*>
    ) {
        /** The settings button the popup is anchored at, null until it is laid out. */
        @JvmField
        var F: View? = null

        /** Shows [list] in the popup below [anchor]. */
        fun e(list: RecyclerView.Adapter<*>, anchor: View) {
            q.dismiss()
            (q.contentView as RecyclerView).adapter = list
            q.showAsDropDown(anchor)
        }
    }
}
