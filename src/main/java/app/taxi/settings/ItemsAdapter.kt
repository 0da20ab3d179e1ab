/*
 * Shows a RecyclerView list of settings rows built from items: an IntKey becomes a text header, a
 * SettingsGroupItem a card with a flow of child rows, and a SettingsSingleItem one icon-and-label
 * row. getItemViewType maps each item to 0, 1 or 2. onCreateViewHolder inflates the matching
 * layout and checks the views it needs. onBindViewHolder styles each row from the group's
 * selectedCount or from the isVisible and isReady flags of a status. No method here calls a notify
 * method, so whoever changes items or showDetails must trigger the rebind. Child rows report
 * clicks through a ClickDispatcher with code 12; headers, cards and single rows use their holders'
 * listeners.
 */
package app.taxi.settings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.balance.ClickDispatcher
import app.bindings.ActivityNewMotivationBinding
import app.callbacks.FunctionRefAdapter
import app.di3.DeviceUtils
import app.firebase.status.BaseStatus
import app.firebase.status.IntKey
import app.firebase.status.SettingsGroupItem
import app.firebase.status.SettingsItem
import app.firebase.status.SettingsSingleItem
import app.firebase.status.SettingsTariffItem
import app.nav.IconTextBinding
import app.nav.SingleTextBinding
import com.bumptech.glide.d_2
import androidx.transition.TransitionManager
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.layout.FlowLayout
import androidx.core.content.ContextCompat

class ItemsAdapter(
        val context: Context,
        @JvmField val onGroupItemClick: FunctionRefAdapter,
        val onSingleItemClick: FunctionRefAdapter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read on every bind. When true, group cards take cardBackground and inactive single rows take
     * singleItemDetailsBackground.
     */
    var showDetails = false
    private val cardBackground: Int =
        ContextCompat.getColor(context, 2131099692)
    /**
     * Captured from the first card inflated in onCreateViewHolder and used to undo cardBackground
     * when showDetails is off. It stays null if that root is not a CardView, and then binding
     * leaves the card colour unchanged.
     */
    private var defaultCardBackground: ColorStateList? = null
    /**
     * The title and icon switch to these selected colours when the group's selectedCount is above
     * zero, and to the plain pair below otherwise.
     */
    private val groupTitleSelectedColor: Int =
        ContextCompat.getColor(context, 2131099802)
    private val groupTitleColor: Int = ContextCompat.getColor(context, 2131099755)
    private val groupIconSelectedColor: Int =
        ContextCompat.getColor(context, 2131099802)
    private val groupIconColor: Int = ContextCompat.getColor(context, 2131099759)
    private val selectedSubtitleColor: Int = -1
    private val subtitleColor: Int = ContextCompat.getColor(context, 2131099755)
    private val itemTextColor: Int = ContextCompat.getColor(context, 2131099694)
    private val visibleTextColor: Int = ContextCompat.getColor(context, 2131099695)
    private val readyTextColor: Int = ContextCompat.getColor(context, 2131099696)
    /**
     * Visible statuses share one colour for icon and text; visibleSingleTextColor reuses it again
     * for single rows.
     */
    private val visibleIconColor: Int = visibleTextColor
    private val readyIconColor = -1
    private val defaultIconColor = Color.parseColor("#4CFFFFFF")
    /**
     * These are drawable ids passed unresolved to setBackgroundResource.
     * singleItemActiveBackground holds the same id as itemActiveBackground, so active children and
     * active single rows look alike.
     */
    private val itemBackground: Int = 2131230850
    private val itemActiveBackground: Int = 2131230851
    private val singleItemBackground: Int = 2131230852
    private val singleItemDetailsBackground: Int = 2131230853
    private val singleItemActiveBackground: Int = 2131230851
    private val defaultSingleTextColor: Int = ContextCompat.getColor(context, 2131099755)
    private val visibleSingleTextColor: Int = visibleIconColor
    private val readySingleTextColor: Int = readyTextColor
    /**
     * Backing list for every callback. Adapter positions index it directly, so it must match what
     * the RecyclerView was last told.
     */
    @JvmField val items = ArrayList<SettingsItem>()
    /**
     * Shared by onCreateViewHolder and by group binding, which inflates child rows on each bind.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Read once at construction, and any null along the DeviceUtils chain gives false. When true,
     * tariff items get their tariffId appended to the label.
     */
    private val showExtraInfo: Boolean = DeviceUtils.getInstance()?.settings?.appConfiguration?.isActive ?: false

    override fun getItemCount(): Int = items.size

    /**
     * Any SettingsItem outside these three types throws. The numbers must match
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is IntKey -> 0
        is SettingsGroupItem -> 1
        is SettingsSingleItem -> 2
        else -> throw NoWhenBranchMatchedException()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * The safe casts turn a holder of the wrong class into a no-op rather than a crash.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        when (item) {
            is IntKey -> {
                (holder as? HeaderViewHolder)?.binding?.root?.setText(item.value)
            }

            is SettingsGroupItem -> {
                val cardViewHolder = holder as? CardViewHolder
                cardViewHolder?.apply {
                    val selectedCount: Int = item.selectedCount

                    with(binding) {
                        val adapter = this@apply.adapter
                        val details = adapter.showDetails
                        val _selectedSubtitleColor = adapter.selectedSubtitleColor
                        val _subtitleColor = adapter.subtitleColor
                        // The card background is set only when showDetails is true. Otherwise the
                        // background from the layout is restored.
                        if (details) {
                            (binding.root as CardView).setCardBackgroundColor(
                                    adapter.cardBackground
                            )
                        } else {
                            adapter.defaultCardBackground?.let {
                                (binding.root as CardView).setCardBackgroundColor(it)
                            }
                        }
                        // isActive is true for any selectedCount above zero. At 0 the title, icon
                        // and subtitle keep their plain styling; at 1 or more all of them switch.
                        val isActive = selectedCount > 0
                        val titleTextView = binding.titleView as FontableTextView
                        val subtitleTextView = binding.subtitleView as FontableTextView
                        val itemsLayout = binding.flowLayout as FlowLayout

                        titleTextView.setText(item.name)
                        titleTextView.setTextColor(
                                if (isActive) adapter.groupTitleSelectedColor else adapter.groupTitleColor
                        )
                        (binding.iconView as ImageView).setColorFilter(
                                if (isActive) adapter.groupIconSelectedColor else adapter.groupIconColor
                        )
                        // The format string receives selectedCount and then childCount, e.g. 2 and
                        // 7.
                        subtitleTextView.setText(
                                adapter.context.getString(
                                        2131952647,
                                        selectedCount,
                                        item.childCount
                                )
                        )

                        // Text colour, drawable tint and background resource all follow isActive,
                        // so the subtitle changes style as one.
                        subtitleTextView.setTextColor(
                                if (isActive) _selectedSubtitleColor else _subtitleColor
                        )
                        subtitleTextView.setDrawableTint(
                                if (isActive) _selectedSubtitleColor else _subtitleColor
                        )
                        subtitleTextView.setBackgroundResource(
                                if (isActive) 2131230849 else 2131230848
                        )
                        // The transition begins only when the visibility is about to change, so
                        // rebinding a card in the same state skips it.
                        val shouldBeVisible = item.expanded
                        if (!shouldBeVisible) {
                            if (itemsLayout.visibility != View.GONE) {
                                TransitionManager.beginDelayedTransition(itemsLayout, null)
                            }

                            // Children are dropped on collapse, so the next expand rebuilds them
                            // from item.items.
                            itemsLayout.removeAllViews()
                            itemsLayout.visibility = View.GONE

                        } else {
                            if (itemsLayout.visibility != View.VISIBLE) {
                                TransitionManager.beginDelayedTransition(itemsLayout, null)
                            }

                            itemsLayout.visibility = View.VISIBLE

                            // Children are rebuilt from scratch on every bind of an expanded
                            // group, so a change in a child status shows once the group row is
                            // rebound.
                            itemsLayout.removeAllViews()
                            for (i in item.items as List<BaseStatus>) {
                                // Each child uses the same layout and view ids as a single row in
                                // onCreateViewHolder. It is inflated without attaching, then added
                                // at the end of the loop body.
                                val view = adapter.inflater.inflate(2131558499, itemsLayout, false)
                                val iconView: ImageView = view.findViewById(2131362285)
                                val labelView: TextView = view.findViewById(2131362642)
                                // isVisible takes priority over isReady: visible (ready or not)
                                // gets the first icon, ready only gets the second, and neither
                                // gets the third. Colour filter, text colour and background follow
                                // the same order.
                                iconView.setImageResource(
                                        if (i.isVisible) {
                                            2131231234
                                        } else if (i.isReady) {
                                            2131231161
                                        } else{
                                            2131231162
                                        }

                                )
                                iconView.setColorFilter(
                                        if (i.isVisible) adapter.visibleIconColor else if (i.isReady) adapter.readyIconColor else adapter.defaultIconColor
                                )
                                labelView.setText(i.label)
                                // The suffix is appended after setText, so a label with tariffId
                                // 42 shows the label followed by " 42".
                                if (adapter.showExtraInfo && i is SettingsTariffItem) {
                                    labelView.append(" ${i.tariffId}")
                                }

                                labelView.setTextColor(
                                        if (i.isVisible) adapter.visibleTextColor else if (i.isReady) adapter.readyTextColor else adapter.itemTextColor
                                )

                                // Only a child with neither flag set gets itemBackground; a ready
                                // or visible child gets itemActiveBackground.
                                view.setBackgroundResource(
                                        if (!i.isReady && !i.isVisible) adapter.itemBackground else adapter.itemActiveBackground
                                )

                                // ClickDispatcher receives only the adapter and code 12, not the
                                // position or the item. The status is set as the view's tag before
                                // the listener is attached.
                                view.setTag(i)
                                val clickListener = ClickDispatcher(adapter, 12)
                                view.setOnClickListener(clickListener)
                                itemsLayout.addView(view)
                            }
                        }
                    }
                }
            }

            is SettingsSingleItem -> {
                val itemViewHolder = holder as? ItemViewHolder

                itemViewHolder?.apply {
                    // The row is styled from the status wrapped in the single item, with the same
                    // visible-over-ready priority as group children.
                    val settingsItem = (item as SettingsSingleItem).item
                    val itemsAdapter = itemViewHolder.adapter
                    val iconView = binding.iconView as ImageView
                    val labelView = binding.labelView as TextView

                    // The plain label is set first and the tariff suffix is appended last, so a
                    // rebind never doubles the suffix.
                    labelView.text = settingsItem.label

                    iconView.setImageResource(
                            if (settingsItem.isVisible) {
                                2131231234
                            } else if (settingsItem.isReady) {
                                2131231161
                            } else {
                                2131231162
                            }
                    )
                    iconView.setColorFilter(
                            if (settingsItem.isVisible) itemsAdapter.visibleIconColor else if (settingsItem.isReady) itemsAdapter.readyIconColor else itemsAdapter.defaultIconColor
                    )
                    labelView.setTextColor(
                            if (settingsItem.isVisible) itemsAdapter.visibleSingleTextColor else if (settingsItem.isReady) itemsAdapter.readySingleTextColor else itemsAdapter.defaultSingleTextColor
                    )

                    if (itemsAdapter.showExtraInfo && settingsItem is SettingsTariffItem) {
                        labelView.append(" ${settingsItem.tariffId}")
                    }

                    // Unlike group children, an inactive single row also changes background with
                    // showDetails. Active rows keep singleItemActiveBackground either way.
                    binding.root.setBackgroundResource(
                            if (!settingsItem.isReady && !settingsItem.isVisible) {
                                if (itemsAdapter.showDetails) itemsAdapter.singleItemDetailsBackground else itemsAdapter.singleItemBackground
                            } else {
                                itemsAdapter.singleItemActiveBackground
                            }
                    )
                }
            }

            // Headers other than IntKey have no view type (see getItemViewType).
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * The view type comes from getItemViewType: 0 builds a header, 1 a group card, and any other
     * value a single row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view = inflater.inflate(2131558497, parent, false)
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                // The header layout's root must itself be a FontableTextView, otherwise the cast
                // throws.
                val binding = SingleTextBinding(view as FontableTextView)
                return HeaderViewHolder(binding)
            }
            1 -> {
                val view = inflater.inflate(2131558498, parent, false)
                if (defaultCardBackground == null) {
                    defaultCardBackground = (view as? CardView)?.cardBackgroundColor
                }
                // missingId is moved on before each lookup, so when a d_2.x result is null the
                // exception names the first id that came back null. For example, a found flow
                // layout and a null subtitle report 2131362711.
                var missingId = 2131362708
                val flowLayout = d_2.x(view, 2131362708) as FlowLayout?
                if (flowLayout != null) {
                    missingId = 2131362711
                    val subtitleView = d_2.x(view, 2131362711) as FontableTextView?
                    if (subtitleView != null) {
                        missingId = 2131362717
                        val iconView = d_2.x(view, 2131362717) as ImageView?
                        if (iconView != null) {
                            missingId = 2131362720
                            val dividerView = d_2.x<View>(view, 2131362720)
                            if (dividerView != null) {
                                missingId = 2131362736
                                val titleView = d_2.x(view, 2131362736) as FontableTextView?
                                if (titleView != null) {
                                    // Views are passed in the binding constructor's order: root,
                                    // flow layout, subtitle, icon, divider, title.
                                    val binding = ActivityNewMotivationBinding(
                                            view as CardView,
                                            flowLayout,
                                            subtitleView,
                                            iconView,
                                            dividerView,
                                            titleView
                                    )
                                    return CardViewHolder(this, binding)
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> {
                // This layout is also inflated for group children, so both rely on the same icon
                // and label ids.
                val view = inflater.inflate(2131558499, parent, false)
                var missingId = 2131362285
                val iconView = d_2.x(view, 2131362285) as ImageView?
                if (iconView != null) {
                    missingId = 2131362642
                    val labelView = d_2.x(view, 2131362642) as FontableTextView?
                    if (labelView != null) {
                        // The root must be a LinearLayout, otherwise the cast throws after both
                        // lookups succeed.
                        val binding = IconTextBinding(view as LinearLayout, iconView, labelView)
                        return ItemViewHolder(this, binding)
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }

}
