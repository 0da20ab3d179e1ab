package balance

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.ui.PlayerControlView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.R

/**
 * One row of a player control view's settings list: its title, its current value and its icon.
 */
class BalanceHeaderHolder(controlView: PlayerControlView, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.exo_main_text)
    val subtitleView: TextView = itemView.findViewById(R.id.exo_sub_text)
    val iconView: ImageView = itemView.findViewById(R.id.exo_icon)
}
