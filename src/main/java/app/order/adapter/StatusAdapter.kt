/*
 * Lists OptionSelection records from items, each drawn with its option's icon and label and tinted
 * by whether it is selected. Colors are resolved from the activity when the adapter is built. Each
 * row's tap is wired by its OrderItemHolder, and onClick is kept as a field.
 */
package app.order.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.coroutines3.OptionSelection
import app.order.handlers.CreateOrderCallback
import colors.ColorResolver
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity

class StatusAdapter(
    context: CreateOrderActivity,
    on_click: CreateOrderCallback
):  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField val context = context
    @JvmField val onClick = on_click
    @JvmField val items = ArrayList<OptionSelection>()
    @JvmField val inflater: LayoutInflater = LayoutInflater.from(context)
    @JvmField var activeColor = ColorResolver.resolveColor(context, 2131099759)
    @JvmField var activeTextColor = ColorResolver.resolveColor(context, 2131099755)
    @JvmField var secondaryTextColor = ColorResolver.resolveColor(context, 2131099759)
    @JvmField var inactiveColor = ColorResolver.resolveColor(context, 2131099759)

    init {
        // These repeat the field initializers with the same ids, so the values do not change.
        activeColor = ColorResolver.resolveColor(context, 2131099759)
        activeTextColor = ColorResolver.resolveColor(context, 2131099755)
        secondaryTextColor = ColorResolver.resolveColor(context, 2131099759)
        inactiveColor = ColorResolver.resolveColor(context, 2131099759)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(2131558546, parent, false)
        val holder = OrderItemHolder(this, view)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        holder as OrderItemHolder
        // An out-of-range position throws, since items is indexed directly.
        val record = items[pos]
        val iconView = holder.iconView
        val subtitleView = holder.subtitleView
        val titleView = holder.titleView

        val option = record.option
        val title = option.label
        val inmetaultTitle = record.text
        val isActive = record.selected

        iconView.setImageResource(option.iconRes)
        titleView.setText(title)

        // Ordinal 1 replaces a null or empty text with a string resource; every other option shows
        // the text, or an empty string for null.
        when (option.ordinal) {
            1 -> {
                val override = if (inmetaultTitle.isNullOrEmpty()) context.getString(2131952929) else inmetaultTitle
                subtitleView.text = override
            }
            else -> {
                subtitleView.text = inmetaultTitle ?: ""
            }
        }

        // activeColor, secondaryTextColor and inactiveColor resolve the same id, so only the
        // title's color differs between selected and unselected rows.
        iconView.setColorFilter(if (isActive) activeColor else inactiveColor)
        titleView.setTextColor(if (isActive) activeTextColor else inactiveColor)
        subtitleView.setTextColor(if (isActive) secondaryTextColor else inactiveColor)
    }

    override fun getItemCount() = items.size
}
