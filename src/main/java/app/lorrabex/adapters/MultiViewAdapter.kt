/*
 * Feeds a RecyclerView from one of three sources, chosen by the constructor called: chart rows
 * from a BarChartsView, a list of AutoConfig entries for the drivers queue, or parking zones with
 * their schedules. The constructor fixes type, and onCreateViewHolder, onBindViewHolder,
 * getItemCount and getItemViewType each switch on it and cast context and items to the matching
 * class. For charts, items is the chart view itself and context a LayoutInflater. For the queue,
 * context is the activity. For zones, context is a LayoutInflater and items starts null, so rows
 * appear only after a List<ParkingZone> is assigned from outside.
 */
package app.lorrabex.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.model4.LabeledBuffer
import app.di3.DeviceUtils
import app.auto.AutoConfig as AutoConfigClass
import app.form.AppHelpers
import app.order.adapter.DetailViewHolder
import app.order.adapter.SectionViewHolder
import app.parking.data.ParkingZone
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.DriversQueueDetailingActivity
import ru.seltetia.android.pult.ui.activity.MinimalkasActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.charts.BarChartsView
import app.settings.AppSettings
import time.TimeOfDay
import app.util4.PriceFormatter2

internal class MultiViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * One of CHARTS, CONFIG or PLACES; every cast below depends on it matching what the constructor
   * stored in context and items.
   */
  private val type: Int

  /**
   * Either a LayoutInflater (charts, zones) or the queue activity, depending on type.
   */
  private val context: Any

  /**
   * Plain property with no setter logic, so assigning it does not notify the RecyclerView.
   */
  var items: Any? = null

  /**
   * Строки диаграммы BarChartsView
   */
  constructor(context: BarChartsView) {
    items = context
    this.context = LayoutInflater.from(context.context)
    type = CHARTS
  }

  /**
   * Очередь водителей
   */
  constructor(context: DriversQueueDetailingActivity) {
    items = ArrayList<AutoConfigClass>()
    this.context = context
    type = CONFIG
  }

  /**
   * Зоны экрана минималок
   */
  constructor(context: MinimalkasActivity) {
    this.context = LayoutInflater.from(context)
    type = PLACES
  }

  override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
    when (type) {
      CHARTS -> {
        val v = (context as LayoutInflater).inflate(R.layout.item_chart, parent, false)
        return BarChartViewHolder(v)
      }

      // The view type i comes from getItemViewType: 1 selects the active layout for the driver's
      // own entry, anything else the normal one.
      CONFIG -> {
        val v = LayoutInflater.from(parent.context).inflate(
            if (i == 1) R.layout.item_changes_active else R.layout.item_changes,
            parent,
            false);
        return DetailViewHolder(v)
      }

      else -> {
        val v = (context as LayoutInflater).inflate(R.layout.item_minimalka, parent, false)
        return SectionViewHolder(v)
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    when (type) {

      CHARTS -> {
        // The row colour is item.priority, passed straight to setTextColor as a colour int.
        val viewHolder = holder as BarChartViewHolder
        val views = items as BarChartsView
        val item: LabeledBuffer = views.chartData[position] as LabeledBuffer;

        viewHolder.label.text = item.label

        viewHolder.label.setTextColor(item.priority)

        // Holders are reused, so old bars must be removed or they would pile up on each rebind.
        viewHolder.segmentContainer.removeAllViews()

        // Each bar fills the whole container, so all bars of a row are drawn over each other in
        // the same space.
        for (data in item.items.toList()) {
          val element = SegmentBarView(views.context)
          element.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
          element.setPadding(views.itemSpacing, 0, views.itemSpacing, 0)
          element.set_max_value(views.maxValue)
          element.set_data(data)
          viewHolder.segmentContainer.addView(element)
        }

        System.currentTimeMillis()
      }

      CONFIG -> {
        val viewHolder = holder as DetailViewHolder
        val activity = context as DriversQueueDetailingActivity
        val data = items as ArrayList<AutoConfigClass>

        val item = data[position]
        val carTypes = item.availableTypesAuto
        val options = item.autoOptions
        // Rows are numbered from 1, so position 0 shows "1".
        holder.titleView.text = (position + 1).toString()

        // Car types are joined with ", ", and a locked note in parentheses is added only when the
        // entry's mode matches the stored DRIVER_ID; for example types [A, B] on the driver's own
        // entry give "A, B (locked)".
        holder.subtitleView.text =
            carTypes.joinToString(", ", transform = { it.toString() }) +
            (if (item.mode.toString() != AppSettings.getString("DRIVER_ID", "")) "" else
              AppHelpers.concatThree(" (", activity.getString(R.string.fragment_driver_locked), ")")
            )

        val opts = ArrayList<String>()

        if (item.radius != 0) {
          opts.add(activity.getString(R.string.fragment_driver_distance))
        }

        if (item.autoEnabled) {
          opts.add(activity.getString(R.string.fragment_driver_auto))
        }

        // Each option id is looked up among options that are visible and not enabled; ids with no
        // match, a null settings chain or an empty name add nothing.
        if (options.isNotEmpty()) {
          for (id in options) {
            val name = DeviceUtils
                .instance
                ?.settingsOrDefault
                ?.options
                ?.firstOrNull { it.visible && !it.enabled && it.id == id }?.name
            if (!name.isNullOrEmpty()) {
              opts.add(name)
            }
          }
        }

        // priceView shows the collected flags joined by ", ", or is hidden when none apply.
        if (opts.isNotEmpty()) {
          holder.priceView.text = opts.joinToString(", ")
          holder.priceView.visibility = View.VISIBLE
        } else {
          holder.priceView.visibility = View.GONE
        }

        // The divider is hidden on the last row and above the driver's own entry: with rows
        // [other, own], row 0 gets GONE because the next row's mode equals DRIVER_ID.
        if (holder.divider != null) {
          holder.divider.visibility =
              if (position != data.size - 1 &&
                  data.getOrNull(position + 1)?.mode?.toString() != (AppSettings.getString("DRIVER_ID", "") ?: "")) View.VISIBLE
              else View.GONE
        }
      }

      PLACES -> {
        val viewHolder = holder as SectionViewHolder
        // A null list or out-of-range position returns early, leaving the holder with whatever it
        // showed before.
        val example = (items as List<ParkingZone>?)?.getOrNull(position)
            ?: return
        val places = example.schedule
        val titleText = viewHolder.titleText
        val container = viewHolder.container

        titleText.text = example.name
        // Schedule rows are rebuilt on each bind, so the recycled container is cleared first.
        container.removeAllViews()

        // Only the last zone has no divider below it.
        viewHolder.divider.visibility =
            if (position < itemCount - 1) View.VISIBLE
            else View.GONE

        if (places.isNotEmpty()) {
          for (place in places) {
            val item = (context as LayoutInflater).inflate(R.layout.item_minimalka_place, null, false)
            val time: FontableTextView = item.findViewById(R.id.time)
            val price: FontableTextView = item.findViewById(R.id.price)
            val maxTime: FontableTextView = item.findViewById(R.id.max_time)
            val free = item.findViewById<View>(R.id.free)
            val paid = item.findViewById<View>(R.id.paid)
            // A positive rate is shown as "> rate", for example rate 3 gives "> 3"; zero or less
            // hides the field.
            if (place.rate > 0) {
              maxTime.visibility = View.VISIBLE
              maxTime.text = "> " + place.rate
            } else {
              maxTime.visibility = View.GONE
            }
            free.visibility = if (place.free) View.VISIBLE else View.GONE
            paid.visibility = if (place.paid) View.VISIBLE else View.GONE
            // The price text is place.maxStay formatted without a currency sign.
            val fmt = PriceFormatter2(place.maxStay)
            fmt.showCurrency = false
            price.text = fmt.format()
            // Start and end are wrapped in TimeOfDay and joined as "start - end" using its string
            // form.
            val timeFrom = TimeOfDay(place.startTime)
            val timeTo = TimeOfDay(place.endTime)
            time.text = "$timeFrom - $timeTo"
            container.addView(item)
          }
        }
      }

    }
  }

  override fun getItemCount(): Int {

    return when (type) {

      CHARTS -> {
        val views = items as BarChartsView
        views.chartData.size
      }

      CONFIG -> {
        val data = items as ArrayList<AutoConfigClass>
        data.size
      }

      PLACES -> {
        // A zone list that was never assigned counts as zero rows.
        val list = items as List<ParkingZone>?
        list?.size ?: 0
      }

      else -> 0
    }
  }

  /**
   * Only the queue uses two view types: 1 for the entry whose mode matches DRIVER_ID, 0 otherwise;
   * this must match the i == 1 check in onCreateViewHolder.
   */
  override fun getItemViewType(position: Int): Int {
    when (type) {
      CONFIG -> {
        val items = items as ArrayList<AutoConfigClass>
        return if (items[position].mode.toString() != AppSettings.getString("DRIVER_ID", "")) 0 else 1
      }
    }
    return super.getItemViewType(position)
  }

  companion object {

    /**
     * PLACES is not matched by name in onCreateViewHolder; it falls into the else branch there.
     */
    private val PLACES = 2
    private val CONFIG = 1
    private val CHARTS = 0
  }
}
