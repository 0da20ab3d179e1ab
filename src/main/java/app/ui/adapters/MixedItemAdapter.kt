/*
 * Drives six different RecyclerView lists from one adapter class. Which public constructor is used
 * fixes a screen code from 0 to 5, and onCreateViewHolder, onBindViewHolder, getItemCount and
 * getItemViewType all switch on it. onCreateViewHolder inflates that screen's row layout and wraps
 * it in a matching holder. onBindViewHolder casts the item at the position to that screen's model
 * type and fills the holder's views. Only screen code 1 mixes row kinds: getItemViewType returns
 * each ListItem's type, and onCreateViewHolder uses that to pick one of three layouts.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.address2.AddressEntity
import app.bankcard.VideoWithUri
import app.di2.QrPayUtils
import app.callbacks.FunctionRefAdapter
import app.camera.BooleanPreferenceDelegate
import app.form.ActionDispatcher
import app.interview.model.Question
import app.nav.IconTextRowBinding
import app.nav.SingleTextBinding
import app.order.adapter.BindingHolder
import app.order.adapter.ClickForwarder
import app.order.adapter.ContactFieldItem
import app.order.adapter.ListItem
import app.order.adapter.NamedItem
import app.order.adapter.ShopHolder
import app.order.adapter.SimpleHolder
import app.order.adapter.SimpleItemViewHolder
import app.order.adapter.SimpleViewHolder
import app.order.adapter.StatRow
import app.order.adapter.TextSubtextItem
import app.order.adapter.TextViewHolder
import app.order.adapter.TitleViewHolder
import app.order.adapter.TypedMessage
import app.parking.data.ListOption
import app.support.AddBankCardBinding
import app.util4.AppHelpers
import com.google.android.material.card.MaterialCardView
import ru.seltetia.android.pult.ui.screens.heatmaps.HeatMapsActivity
import ru.seltetia.android.pult.ui.screens.help.videoinstructions.VideoInstructionsActivity
import ru.seltetia.android.pult.ui.screens.polls.PollListActivity
import ru.seltetia.android.pult.ui.screens.search.FindAddressManuallyActivity
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * Holders are typed as the base RecyclerView.ViewHolder because each screen code uses different
 * holder classes, which onBindViewHolder casts back to.
 */
class MixedItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Which screen's list this adapter serves; fixed by the constructor used
    val viewType: Int
    /**
     * Screen codes 0, 1, 2 and 5 start with an empty ArrayList. Codes 3 and 4 leave this null
     * until it is assigned, and getItemCount reports 0 for them meanwhile. The other codes
     * dereference it with !!, so setting it to null makes them throw.
     */
    var items: MutableList<Any>? = null
    /**
     * Typed Any because the constructors pass a FunctionRefAdapter, an ActionDispatcher, a
     * function, or, for code 5, the Context itself.
     */
    val listener: Any
    /**
     * Built from the constructor's activity or context and used for every row layout.
     */
    val inflater: LayoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (this.viewType == 0) {
            val view = inflater.inflate(2131558592, parent, false)
            // The lookup result is cast as nullable and checked. A null makes creation throw an
            // NPE that names the resource of the missing id.
            val titleView = com.bumptech.glide.d_2.x(view, 2131362642) as FontableTextView?
            if (titleView == null) {
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(2131362642)
                )
            }
            val cardView = view as MaterialCardView
            // The titleView passed here is the one onBindViewHolder later fills with the video's
            // uiName.
            return CardViewHolder(
                this, BooleanPreferenceDelegate(3, cardView, titleView)
            )
        } else if (this.viewType == 1) {

            // From here the parameter viewType, which comes from ListItem.type via
            // getItemViewType, picks the layout. Value 0 gives a single-text title row, 2 gives an
            // icon-and-label row, and any other value gives the icon, text and subtext row.
            if (viewType != 0) {
                // Starts as the last id checked, so if only the text view is missing, the
                // exception names it without any reassignment.
                var missingId = 2131363527
                if (viewType != 2) {
                    val view = inflater.inflate(2131558517, parent, false)
                    // Children are checked in the order icon, subtext, text, and the exception
                    // names the first one that is null.
                    val iconView = com.bumptech.glide.d_2.x(view, 2131362478) as ImageView?
                    if (iconView != null) {
                        val subtextView = com.bumptech.glide.d_2.x(view, 2131363523) as FontableTextView?
                        if (subtextView != null) {
                            val textView = com.bumptech.glide.d_2.x(view, 2131363527) as FontableTextView?
                            if (textView != null) {
                                val root = view as LinearLayout
                                // The only holder kind that onBindViewHolder fills from a
                                // TextSubtextItem.
                                return SimpleViewHolder(
                                    this,
                                    AddBankCardBinding(root, iconView, subtextView, textView)
                                )
                            }
                        } else {
                            missingId = 2131363523
                        }
                    } else {
                        missingId = 2131362478
                    }
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(missingId)
                    )
                }
                // Reached for ListItem.type 2. Here missingId stays the label id unless the icon
                // is the missing child.
                val view = inflater.inflate(2131558515, parent, false)
                val iconView = com.bumptech.glide.d_2.x(view, 2131363107) as ImageView?
                if (iconView != null) {
                    val labelView = com.bumptech.glide.d_2.x(view, 2131363527) as FontableTextView?
                    if (labelView != null) {
                        val root = view as LinearLayout
                        // The only holder kind that onBindViewHolder fills from a TypedMessage.
                        return BindingHolder(
                            this,
                            IconTextRowBinding(root, iconView, labelView)
                        )
                    }
                } else {
                    missingId = 2131363107
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
            val view = inflater.inflate(2131558516, parent, false)
            if (view == null) {
                throw NullPointerException("rootView")
            }
            // The only holder kind that onBindViewHolder fills from a NamedItem.
            return TitleViewHolder(
                SingleTextBinding(view as FontableTextView)
            )
        } else if (this.viewType == 2) {
            val view = inflater.inflate(2131558522, parent, false)
            // Switched to the title id once the subtitle is found, so the exception names
            // whichever lookup failed.
            var missingId = 2131363523
            val subtitleView = com.bumptech.glide.d_2.x(view, 2131363523) as FontableTextView?
            if (subtitleView != null) {
                missingId = 2131363527
                val titleView = com.bumptech.glide.d_2.x(view, 2131363527) as FontableTextView?
                if (titleView != null) {
                    val root = view as LinearLayout
                    return SimpleItemViewHolder(this, QrPayUtils(root, subtitleView, titleView, 6))
                }
            }
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        } else if (this.viewType == 3) {
            // ShopHolder and SimpleHolder receive the raw inflated view, so no child checks happen
            // here.
            return ShopHolder(this, inflater.inflate(2131558526, parent, false))

        } else if (this.viewType == 4) {
            return SimpleHolder(this, inflater.inflate(2131558527, parent, false))

        } else {
            // Reached for screen code 5, the only code the constructors set outside 0 to 4.
            return TextViewHolder(
                inflater.inflate(
                    2131558532, parent, false
                )
            )

        }
    }

    /**
     * Most branches cast without checking, so a wrong holder or item class throws
     * ClassCastException. Screen 1 instead returns early on a holder mismatch, and screens 3 and 4
     * skip or blank rows whose item is missing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (viewType == 0) {
            val cardViewHolder = holder as CardViewHolder
            val vWithUri = items!![position] as VideoWithUri
            (cardViewHolder.binding.titleView as FontableTextView).setText(vWithUri.video.uiName)
        } else if (viewType == 1) {
            // NamedItem is tested first, then TypedMessage, then TextSubtextItem. An item matching
            // none of them is left unbound.
            val baseItem: ListItem = items!![position] as ListItem
            if (baseItem is NamedItem) {
                // If ListItem.type led to a different holder class, the method returns and the row
                // keeps whatever it showed before.
                val vhNamed: TitleViewHolder = holder as? TitleViewHolder ?: return
                val named = baseItem as NamedItem
                vhNamed.binding.textView.setText(named.name)
            } else if (baseItem is TypedMessage) {
                val vh = holder as? BindingHolder ?: return
                val tm = baseItem as TypedMessage

                // Every TypedMessage row gets the same fixed icon, and only the label text comes
                // from the item.
                vh.binding.iconView.setImageResource(2131231266)
                vh.binding.iconView.setVisibility(View.VISIBLE)
                vh.binding.labelView.setText(tm.text)
            } else if (baseItem is TextSubtextItem) {

                val vh = holder as? SimpleViewHolder ?: return
                val item = baseItem as TextSubtextItem
                val binding: AddBankCardBinding = vh.binding
                val textView = binding.textView as FontableTextView

                val iconView = binding.iconView as ImageView
                val root = binding.rootView as LinearLayout
                textView.setText(item.text)
                // Enabled items are drawn fully opaque and disabled ones at 0.56 alpha.
                textView.setAlpha(if (item.enabled) 1F else 0.56F)
                (binding.subtextView as FontableTextView).setText(item.subtext)
                // Both states set the icon visibility, click listener and clickability, because a
                // recycled holder may carry the other state. Contact rows forward clicks with code
                // 1. Other rows hide the icon as INVISIBLE, which keeps its space.
                if (baseItem is ContactFieldItem) {
                    iconView.setVisibility(View.VISIBLE)
                    root.setOnClickListener(ClickForwarder(vh.adapter, 1))
                    root.setClickable(true)
                } else {
                    iconView.setVisibility(View.INVISIBLE)
                    root.setOnClickListener(null)
                    root.setClickable(false)
                }
            }
        } else if (viewType == 2) {
            val addressEntity = items!![position] as AddressEntity
            val vh = holder as SimpleItemViewHolder
            val binding = vh.binding
            val titleView = binding.titleView as FontableTextView
            val subtitleView = binding.subtitleView as FontableTextView
            // The title comes from the coordinate text and the subtitle from the formatted
            // address.
            titleView.setText(AppHelpers.getCoordinatesText(addressEntity))
            val address: String? =
                AppHelpers.formatAddress(
                    addressEntity
                )
            // A null or empty address collapses the subtitle with GONE rather than leaving a blank
            // line.
            if (address != null && address.length > 0) {
                subtitleView.setVisibility(View.VISIBLE)
                subtitleView.setText(address)
            } else {
                subtitleView.setVisibility(View.GONE)
            }
        } else if (viewType == 3) {
            val vh = holder as ShopHolder
            // getOrNull returns without binding for a null list, an out-of-range position or a
            // null element. A non-ListOption element still makes the cast throw.
            val option = items?.getOrNull(position) as ListOption?
            if (option == null) return
            val shopAddress = option.description
            val marker = vh.marker
            val subtitle = vh.subtitle
            // Every row except the last shows the marker. With 3 items, positions 0 and 1 show it
            // and position 2 hides it.
            marker.setVisibility(if (position < itemCount - 1) View.VISIBLE else View.GONE)
            vh.title.setText(option.name)
            // An empty description hides the subtitle.
            if (shopAddress.length > 0) {
                subtitle.setVisibility(View.VISIBLE)
                subtitle.setText(shopAddress)
            } else {
                subtitle.setVisibility(View.GONE)
            }
        } else if (viewType == 4) {
            val vh = holder as SimpleHolder
            val item = items?.getOrNull(position) as Question?
            val title = vh.title
            // A missing item or question sets empty text, and a null title view is skipped.
            title?.setText(item?.question ?: "")
        } else {
            val vh = holder as TextViewHolder
            // The title, value and balls of the StatRow fill the three text views in that order.
            val statRow = items!![position] as StatRow
            vh.titleView.setText(statRow.title)
            vh.subtitleView.setText(statRow.value)
            vh.extraView.setText(statRow.balls)

        }
    }

    /**
     * Only screens 3 and 4 treat a null list as 0, because their constructors never create one.
     */
    override fun getItemCount(): Int {
        var itemSize = 0
        if (viewType == 0) {
            itemSize = items!!.size
        } else if (viewType == 1) {
            itemSize = items!!.size
        } else if (viewType == 2) {
            itemSize = items!!.size
        } else if (viewType == 3) {
            itemSize = if (items == null) 0 else items!!.size
        } else if (viewType == 4) {
            itemSize = if (items == null) 0 else items!!.size
        } else {
            itemSize = items!!.size
        }
        return itemSize
    }

    /**
     * Only screen 1 returns a per-item type, which onCreateViewHolder receives. For the other
     * screens every row gets the default from super, and onCreateViewHolder ignores it.
     */
    override fun getItemViewType(position: Int): Int {
        return if (viewType == 1) {
            val listItem = items!![position] as ListItem
            listItem.type
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Sets only the three fields. items stays null unless the calling constructor assigns it.
     */
    private constructor(viewType: Int, listener: Any, inflater: LayoutInflater) : super() {
        this.viewType = viewType
        this.listener = listener
        this.inflater = inflater
    }

    /**
     * Screen code 5. The context doubles as listener, and the list starts empty.
     */
    constructor(context: Context) : this(5, context, LayoutInflater.from(context)) {
        items = ArrayList()
    }

    /**
     * Screen code 3. items stays null, so getItemCount reports 0 until it is set.
     */
    constructor(activity: HeatMapsActivity, listener: FunctionRefAdapter) : this(
        3,
        listener,
        LayoutInflater.from(
            activity
        )
    )

    /**
     * Screen code 2. The callback function is stored as listener.
     */
    constructor(activity: FindAddressManuallyActivity, callback: (Any?) -> Unit) : this(
        2,
        callback,
        LayoutInflater.from(
            activity
        )
    ) {
        items = ArrayList()
    }

    /**
     * Screen code 4. As with code 3, items starts null.
     */
    constructor(activity: PollListActivity, listener: ActionDispatcher) : this(
        4,
        listener,
        LayoutInflater.from(
            activity
        )
    )

    /**
     * Screen code 0. Rows are VideoWithUri items.
     */
    constructor(activity: VideoInstructionsActivity, listener: FunctionRefAdapter) : this(
        0,
        listener,
        LayoutInflater.from(
            activity
        )
    ) {
        items = ArrayList()
    }

    /**
     * Screen code 1. The ActionDispatcher argument is what separates this from the single-Context
     * constructor that gives code 5.
     */
    constructor(activity: Context, listener: ActionDispatcher) : this(
        1,
        listener,
        LayoutInflater.from(
            activity
        )
    ) {
        items = ArrayList()
    }
}
