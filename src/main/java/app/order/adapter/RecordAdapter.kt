/*
 * Serves two screens, with mode fixed by the constructor. In mode 0 it shows one level card for
 * each ItemKind constant and fills each from a DetailingData (progress) and a RecalcSchedule
 * (maximum). In mode 1 it shows partner shop rows from a list of ProductOption. Both modes share
 * the untyped items and showCodeListener fields: in mode 0 they hold the RecalcSchedule and the
 * DetailingData, and in mode 1 they hold the ProductOption list and the show-code handler. The
 * caller has to set these before binding, because each bind casts them to the type of its mode.
 */
package app.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseMvpActivity
import app.camera.BubbleBinding
import app.common2.DateFormats
import app.database.DetailingData
import app.dispatch3.UiActionDispatcher
import app.planning.RecalcSchedule
import app.ui.callbacks.PartnersShopsClickHandler
import java.util.Locale
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.GFMotivationActivity
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.color_seekbar.LevelProgressView
import time.DateFormatter

class RecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 0 means the level-card screen and 1 means the partner shop list; each switch below treats
     * any value other than 0 as the shop list.
     */
    val mode: Int
    val context: BaseMvpActivity
    val onClick: Function1<*, *>
    val inflater: LayoutInflater
    /**
     * Mode 0 expects a RecalcSchedule or null here, and mode 1 expects an ArrayList of
     * ProductOption.
     */
    var items: Any? = null
    /**
     * Mode 1 stores the show-code handler here, while mode 0 reads this field as the DetailingData
     * that gives each bar its progress.
     */
    var showCodeListener: Any? = null

    /**
     * items and showCodeListener stay null until the caller sets them, and until then every bind
     * returns early and leaves the cards empty.
     */
    constructor(context: GFMotivationActivity, onClick: UiActionDispatcher) : super() {
        this.mode = 0
        this.context = context
        this.onClick = onClick
        this.inflater = LayoutInflater.from(context)
    }

    /**
     * The list starts empty, so getItemCount returns 0 until items are added to it.
     */
    constructor(
        context: PartnersShopsActivity,
        onClick: PartnersShopsClickHandler,
        onShowCodeClick: PartnersShopsClickHandler,
    ) : super() {
        this.mode = 1
        this.context = context
        this.onClick = onClick
        this.showCodeListener = onShowCodeClick
        this.items = ArrayList<Any>()
        this.inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                // Inflated against the RecyclerView without attaching, so the root keeps its
                // declared layout params.
                val view = inflater.inflate(2131558525, parent, false)
                // Tracks which required child is missing for the error message
                var missingId = 2131361834
                // Each lookup first moves missingId forward, so if a lookup returns null the
                // exception below names that child.
                val accentView = com.bumptech.glide.d_2.x<View>(view, 2131361834)
                if (accentView != null) {
                    missingId = 2131363283
                    val levelView = com.bumptech.glide.d_2.x(view, 2131363283) as LevelProgressView?
                    if (levelView != null) {
                        missingId = 2131362739
                        val titleView = com.bumptech.glide.d_2.x(view, 2131362739) as FontableTextView?
                        if (titleView != null) {
                            // All three children were found, so the binding is built from the card
                            // root and its views.
                            val binding = BubbleBinding(9, view as CardView, accentView, levelView, titleView)
                            return ProgressCardHolder(this, binding)
                        }
                    }
                }
                // This is reached only when one of the three lookups returned null.
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            else -> {
                return PartnerShopItemHolder(
                    this,
                    inflater.inflate(R.layout.partner_shop_item, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val holder = holder as ProgressCardHolder
                val context: GFMotivationActivity = context as GFMotivationActivity

                // getItemCount still reports every ItemKind while the data is unset, so these
                // early returns leave the cards visible but not filled.
                var info = showCodeListener as DetailingData?
                if (info == null) {
                    return
                }

                val stats = items as RecalcSchedule?
                if (stats == null) {
                    return
                }

                // The position indexes ItemKind.values() directly, so the order of the enum
                // constants sets the card order, and the row count has to match getItemCount.
                when (ItemKind.values().get(position)) {
                    // The DetailingData value is the progress and the RecalcSchedule value of the
                    // same name is the maximum; the maximum also sets the bar's step in bindLevel.
                    ItemKind.INTERVAL -> holder.bindLevel(
                        info.intervalDays,
                        stats.intervalDays,
                        context.getString(R.string.day_slash_size)
                    )

                    ItemKind.SIZE -> holder.bindLevel(
                        info.usedCount,
                        stats.usedCount,
                        context.getString(R.string.size)
                    )

                    ItemKind.REMAIN -> holder.bindLevel(
                        info.remainingCount,
                        stats.remainingCount,
                        context.getString(R.string.remaining)
                    )

                    ItemKind.DAILY_LIMIT -> holder.bindLevel(
                        info.dailyLimit,
                        stats.dailyLimit,
                        context.getString(R.string.detailing_day)
                    )

                    ItemKind.MAX_SIZE -> holder.bindLevel(
                        info.maxCount,
                        stats.maxCount,
                        context.getString(R.string.max_size)
                    )
                }
            }

            else -> {
                val h = holder as PartnerShopItemHolder
                // Each row must be a ProductOption, or this cast throws.
                val item = (items as ArrayList<*>).get(position) as ProductOption
                h.titleView.text = item.product.name

                val variant = item.variant
                // The icon, the action button and the subtitle show only when the option has a
                // variant. They are set both ways because holders are recycled.
                if ((variant != null)) {
                    h.iconView.visibility = View.VISIBLE
                    h.actionButton.visibility = View.VISIBLE
                    h.subtitleView.visibility = View.VISIBLE

                    val context: PartnersShopsActivity = context as PartnersShopsActivity
                    // valid_until is formatted with the full date-time format and inserted into
                    // the string resource.
                    val formattedDate = DateFormatter.formatCalendar(
                        DateFormats.dateTimeFullFormat(),
                        variant.valid_until,
                        null
                    )
                    val validUntil = context.getString(R.string.yandex_variant_available, formattedDate)
                    // The whole subtitle is lowercased with the device's default locale.
                    h.subtitleView.text = validUntil.lowercase(Locale.getDefault())
                } else {
                    h.iconView.visibility = View.GONE
                    h.actionButton.visibility = View.GONE
                    h.subtitleView.visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        when (mode) {
            0 -> {
                // Mode 0 always has one card for each ItemKind constant, whether or not its data
                // is set.
                return ItemKind.values().size
            }

            else -> {
                // Throws if items is not an ArrayList, which happens only when a mode 1 adapter
                // has its list replaced by another type.
                return (items as ArrayList<Any>).size
            }
        }
    }
}
