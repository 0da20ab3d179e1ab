package app.order.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.R

class LeagueFeatureViewHolder(
    adapter: PointsAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Child views are looked up once here, so binding does not repeat the findViewById calls.
     */
    val titleView = itemView.findViewById<TextView>(R.id.tv_splash_promo_title)
    val subtitleView = itemView.findViewById<TextView>(R.id.tv_splash_promo_description)
    val amountView = itemView.findViewById<TextView>(R.id.tv_order_cost)
    val actionButton = itemView.findViewById<TextView>(R.id.btn_primary)
    val secondaryButton = itemView.findViewById<View>(R.id.btn_secondary)
    val tertiaryButton = itemView.findViewById<View>(R.id.btn_tertiary)
    val divider = itemView.findViewById<View>(R.id.v_divider)

    /**
     * Each button gets its own listener. The last argument is 0 for primary, 1 for secondary and 2
     * for tertiary.
     */
    init {
        actionButton.setOnClickListener(DistrictsView(adapter, this, 0))
        secondaryButton.setOnClickListener(DistrictsView(adapter, this, 1))
        tertiaryButton.setOnClickListener(DistrictsView(adapter, this, 2))
    }
}
