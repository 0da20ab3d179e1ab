/*
 * Shows car classes and options as one RecyclerView list, each group under its own header row.
 * setItems rebuilds the flat items list: a class header and its classes, then an options header
 * and its options, leaving out any group that is empty. setItems does not notify the adapter
 * itself. Headers use view type 0 and the title layout, and every other item uses view type 1 and
 * the option layout with an OptionViewHolder.
 */
package app.ui.options

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di3.DeviceUtils
import app.events.OptionCategory
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.settings.AppSettings
import app.util.common.CommonUtils
import app.apsettings.CarClass
import app.apsettings.Option
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class OptionsAdapter(
    context: Context,
    val onClick: (OptionCategory, String) -> Any?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    var recyclerView: RecyclerView? = null
    val items = ArrayList<ListItem>()
    private val optionViewType = 1
    /**
     * Converts 8dp and 20dp to pixels, rounding to nearest by adding 0.5 before truncating; for
     * example, density 2.75 gives 22 and 55.
     */
    private val headerPadding = (CommonUtils.getDisplayMetrics(context, "ctx").density * 8 + 0.5f).toInt()
    private val optionPadding =
        (CommonUtils.getDisplayMetrics(context, "ctx").density * 20 + 0.5f).toInt()
    /**
     * When the app configuration is active, option titles also show their ids; the value is false
     * if any part of the chain is null.
     */
    private val showIds = DeviceUtils.instance?.getSettingsOrDefault()?.appConfiguration?.isActive ?: false

    fun setItems(classes: List<CarClass>, options: List<Option>) {
        items.clear()
        if (classes.isNotEmpty()) {
            items.add(CategoryHeaderItem(OptionCategory.CAR_CLASSES))
            classes.forEach {
                // Classes are always enabled, so only their visibility can dim them; class ids
                // become strings so both groups share OptionItem.id.
                items.add(
                    OptionItem(
                        OptionCategory.CAR_CLASSES,
                        it.id.toString(),
                        it.name,
                        it.isChecked,
                        true,
                        it.isVisible
                    )
                )
            }
        }
        if (options.isNotEmpty()) {
            items.add(CategoryHeaderItem(OptionCategory.OPTIONS))
            options.forEach {
                // Options use their code as the id and keep their own enabled flag.
                items.add(
                    OptionItem(
                        OptionCategory.OPTIONS,
                        it.code,
                        it.name,
                        it.isChecked,
                        it.enabled,
                        it.isVisible
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 must match the header branch in onCreateViewHolder; any other item gets the
        // option layout.
        return if (items[position] is CategoryHeaderItem) 0 else optionViewType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = items[position]

        when (item) {
            is CategoryHeaderItem -> {
                // The title is set only when the header layout's root is a FontableTextView, but
                // the padding below applies either way.
                if (holder.itemView is FontableTextView) {
                    (holder.itemView as? FontableTextView)?.setText(
                        if (item.category == OptionCategory.OPTIONS) {
                            R.string.title_options
                        } else {
                            // An unrecognised stored name falls back to AppType.UNKNOWN; only the
                            // GRUZ vehicle type gets the truck title, and every other type gets
                            // the taxi title.
                            val appName = AppSettings.getString(
                                "APP_TYPE",
                                "UNKNOWN"
                            )
                            val appType = AppType.findOrDefault(
                                AppType.UNKNOWN,
                                appName
                            )
                            when (appType.vehicleType) {
                                VehicleType.GRUZ -> R.string.title_truck_classes
                                else -> R.string.title_taxi_classes
                            }
                        }
                    )
                }
                // Only the first row gets the small top gap; a header further down, such as
                // options after classes, gets the larger gap that separates it from the rows
                // above.
                holder.itemView.setPadding(
                    holder.itemView.paddingLeft,
                    if (position == 0) headerPadding else optionPadding,
                    holder.itemView.paddingRight,
                    holder.itemView.paddingBottom
                )
            }
            is OptionItem -> {
                (holder as? OptionViewHolder)?.title?.text = item.name
                // Adds the id suffix only in the active configuration, for example name Wifi with
                // id 12 shows as Wifi [12]; rows that are hidden or disabled are drawn at half
                // opacity.
                if (showIds) (holder as? OptionViewHolder)?.title?.append(" [${item.id}]")
                (holder as? OptionViewHolder)?.checkBox?.isChecked = item.checked
                (holder as? OptionViewHolder)?.itemView?.alpha =
                    if (item.visible && item.enabled) 1f else 0.5f
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Headers get a SpacerHolder around the title layout, and onBindViewHolder reaches
            // that view only through itemView.
            0 -> SpacerHolder(inflater.inflate(R.layout.list_item_title, parent, false))
            else -> OptionViewHolder(
                this,
                inflater.inflate(R.layout.list_item_option, parent, false),
            )
        }
    }
}
