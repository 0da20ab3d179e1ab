/*
 * Drives one RecyclerView in one of three modes chosen by the constructor and kept in adapterKind:
 * 0 lists settings as group headers and checkable rows, 1 lists countries as cards with an emoji
 * flag, and 2 lists tariffs as cards with an icon, a title and an optional subtitle. Every
 * override switches on adapterKind first, so what each field holds depends on the mode.
 * itemPaddingPx serves as the setting row view type in mode 0 and as the card stroke width
 * otherwise. recyclerView holds the attached RecyclerView in mode 0, and the card binds compare
 * each item against it.
 */
package app.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.camera.CardHolderBinding
import app.delegate.DelegateRegistry
import app.dispatch3.UiActionDispatcher
import app.sound.AnalyticsEvent
import app.form.TariffItem
import app.form2.CardHolder
import app.form2.CardViewHolder
import app.locale.LocaleUtils
import app.maps.util.Country
import app.settings.AppSettings
import app.support.AddBankCardBinding
import app.ui.options.SpacerHolder
import app.util3.AppHelper2
import app.util4.DisplaySettings
import app.util4.NavigationLauncher
import app.util4.NightMode
import app.ui.items.ItemX as FormField
import com.bumptech.glide.d_2
import com.google.android.material.card.MaterialCardView
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.AppSettingsActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import java.util.Locale

class MultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    val adapterKind: Int
    val context: Context
    /**
     * Holds the click dispatcher in modes 0 and 2, but holds the country list in mode 1, where
     * getItemCount and onBindViewHolder cast it to a list.
     */
    val onItemClick: Any
    /**
     * The settings rows in mode 0 or the tariff list in mode 2; in mode 1 it holds the dispatcher
     * passed to the constructor.
     */
    val dataItems: Any
    /**
     * Set to 1 in mode 0, which equals the setting row view type that refreshItem filters on. In
     * the card modes it is 2dp converted to pixels.
     */
    val itemPaddingPx: Int
    val inflater: LayoutInflater
    /**
     * Public and untyped. In mode 0 onAttachedToRecyclerView stores the RecyclerView here; in the
     * card modes a card gets a stroke only when its item is this very object.
     */
    var recyclerView: Any? = null

    /**
     * Rows are built once here from the form fields shown at construction time, so a field whose
     * isShown changes later is not added or removed until a new adapter is made.
     */
    constructor(
        context: AppSettingsActivity,
        onClick: UiActionDispatcher
    ) : super() {
        adapterKind = 0
        this.context = context
        this.onItemClick = onClick
        dataItems = buildFormRows()
        itemPaddingPx = 1
        inflater = LayoutInflater.from(context)
    }

    constructor(
        context: Context,
        countries: List<Country>,
        onItemClick: UiActionDispatcher
    ) : super() {
        adapterKind = 1
        this.context = context
        // The country list goes into onItemClick and the dispatcher into dataItems. getItemCount
        // and the country bind read them in that arrangement, so the constructor and those readers
        // have to change together.
        this.onItemClick = countries
        dataItems = onItemClick
        itemPaddingPx = context.paddingFor()
        inflater = LayoutInflater.from(context)
    }

    constructor(
        context: Context,
        services: ArrayList<TariffItem>,
        onItemClick: UiActionDispatcher
    ) : super() {
        adapterKind = 2
        this.context = context
        this.onItemClick = onItemClick
        this.dataItems = services
        itemPaddingPx = context.paddingFor()
        inflater = LayoutInflater.from(context)
    }

    /**
     * Redraws the setting row whose form field is item. Because itemPaddingPx is 1 in mode 0, the
     * match skips the group header (view type 0) that carries the group's first field. If no row
     * matches, nothing is notified. dataItems is cast to settings rows, so this applies to mode 0.
     */
    fun refreshItem(item: FormField) {
        val index = (dataItems as ArrayList<SettingsRow>).indexOfFirst {
            it.viewType == itemPaddingPx && it.data == item
        }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int {
        when (adapterKind) {
            0 -> {
                return (dataItems as ArrayList<*>).size
            }

            1 -> {
                return (onItemClick as List<*>).size
            }

            else -> {
                return (dataItems as ArrayList<*>).size
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        when (adapterKind) {
            0 -> {
                // The row's own viewType picks the layout, 0 for a header and 1 for a setting. The
                // card modes fall back to the default single view type.
                return (dataItems as ArrayList<SettingsRow>)[position].viewType
            }

            else -> {
                return super.getItemViewType(position)
            }
        }
    }

    /**
     * Only the settings mode keeps the RecyclerView. The card modes leave recyclerView for their
     * stroke comparison.
     */
    public override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        when (adapterKind) {
            0 -> {
                this.recyclerView = recyclerView
                super.onAttachedToRecyclerView(recyclerView)
            }

            else -> {
                super.onAttachedToRecyclerView(recyclerView)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (adapterKind) {
            0 -> {
                val holder1 = holder
                val dV = (dataItems as ArrayList<SettingsRow>)[position]
                // A header row stores the first shown field of its group, so its title is read
                // from that field's group.
                if (getItemViewType(position) == 0) {
                    // Group header
                    val holder2: FontableTextView? = holder1.itemView as? FontableTextView
                    holder2?.setText(dV.data.group.title)
                } else {
                    // Setting row
                    val holder2 = holder1 as? CheckableHolder
                    if (holder2 != null) {
                        val checkBox = holder2.checkBox
                        val tv2 = holder2.summaryText
                        val tv1 = holder2.titleText
                        val item = dV.data
                        tv1.setText(item.title)
                        // Checkbox visibility comes from the field. The branches below then fill
                        // the summary text or the check state for the field's ordinal.
                        checkBox.setVisibility(if (item.hasCheckbox) View.VISIBLE else View.GONE)
                        // Branches key on the field's enum ordinal, so reordering that enum moves
                        // these summaries and check states onto other rows.
                        when (item.ordinal) {
                            0 -> {
                                tv2.setText(LocaleUtils.resolveLanguage(this.context as AppSettingsActivity).displayName)
                                tv2.setVisibility(View.VISIBLE)
                            }
                            1 -> {
                                tv2.setText(NavigationLauncher.getPreferredRouteApp().titleRes)
                                tv2.setVisibility(View.VISIBLE)
                            }
                            2 -> {
                                checkBox.setChecked(AppSettings.getBoolean("SETTINGS_APP_FLOATING_SHORTCUT_ENABLED", true))
                                tv2.setVisibility(View.GONE)
                            }
                            3 -> {
                                // Traced: a stored 1020 shows the no-avatar text, 1021 (also the
                                // default when nothing is stored) shows the full-avatar text, and
                                // any other value falls to the short-avatar text.
                                val type = AppSettings.getInt("SETTINGS_PREVIEW_MESSAGES_TYPE", 1021)
                                val summaryRes = if (type == 1020) R.string.settings_preview_messages_type_no_avatar else
                                    if (type == 1021) R.string.settings_preview_messages_type_full_avatar else R.string.settings_preview_messages_type_short_avatar
                                tv2.setText(summaryRes)
                                tv2.setVisibility(View.VISIBLE)
                            }
                            4 -> {
                                val nameRes: Int
                                // The auto theme flag takes priority over the night mode. Only
                                // when it is off is defaultNightMode mapped: 1 to LIGHT, 2 to DARK
                                // and anything else to SYSTEM.
                                if (AppSettings.getBoolean("SETTINGS_AUTO_THEME_ENABLED", false)) {
                                    nameRes = R.string.settings_day_night_enabled
                                } else {
                                    val mode = DelegateRegistry.defaultNightMode
                                    val nightMode = if (mode == 1) NightMode.LIGHT else
                                        if (mode == 2) NightMode.DARK else NightMode.SYSTEM
                                    nameRes = nightMode.titleRes
                                }
                                tv2.setText(nameRes)
                                tv2.setVisibility(View.VISIBLE)
                            }
                            5 -> {
                                tv2.setText(DisplaySettings.getTextScale().titleRes)
                                tv2.setVisibility(View.VISIBLE)
                            }
                            6 -> {
                                checkBox.setChecked(AppSettings.getBoolean("SETTINGS_PHOTOVALIDATOR_TAKE_PHOTO_SOUND_ENABLED", true))
                                tv2.setText(R.string.settings_photovalidator_camera_engine)
                                tv2.setVisibility(View.VISIBLE)
                            }
                            7 -> {
                                tv2.setVisibility(View.VISIBLE)
                                // The stored volume is shown as a percentage, for example "100%"
                                // when nothing is stored.
                                tv2.setText(AppSettings.getInt("SETTINGS_DEFAULT_VOLUME", 100).toString() + "%")
                            }
                            8 -> {
                                checkBox.setChecked(AppSettings.settingsChangeSystemVolume.isEnabled())
                                tv2.setVisibility(View.GONE)
                            }
                            9 -> {
                                // A ticked box means the sound event is not muted, hence the
                                // negation; the next branch does the same for the lost GPS event.
                                checkBox.setChecked(!AnalyticsEvent.NEW_MESSAGE.isMuted())
                                tv2.setVisibility(View.GONE)
                            }
                            10 -> {
                                checkBox.setChecked(!AnalyticsEvent.LOST_GPS.isMuted())
                                tv2.setVisibility(View.GONE)
                            }
                            11 -> {
                                checkBox.setChecked(AppSettings.settingsUseOldPhotoModule.isEnabled())
                                tv2.setVisibility(View.VISIBLE)
                                tv2.setText(R.string.settings_more_photo_older_camera_module)
                            }
                            12 -> {
                                tv2.setVisibility(View.GONE)
                            }
                        }
                    }
                }
            }

            1 -> {
                // The position indexes the country list that this mode keeps in onItemClick.
                val holder2: CardViewHolder = holder as CardViewHolder
                val country: Country = (onItemClick as List<Country>)[position]
                val binding: CardHolderBinding = holder2.binding
                val flagObject: TextView = binding.flagText as FontableTextView

                // Offset from an ASCII capital letter to its regional indicator symbol
                val regionalIndicatorSymbolOffset = 127397


                // Convert the country code to uppercase for consistency
                val uCountryCode = country.code.uppercase(Locale.ROOT)

                // Create the flag symbol
                val flag = if (uCountryCode.length == 2) {
                    // Each capital letter is shifted into the Unicode regional indicator block:
                    // for example 'D' 68 + 127397 = 127465 and 'E' 69 + 127397 = 127466, and the
                    // pair renders as that region's flag where the font supports it. Lowercase
                    // letters would land outside the block, which is why the code is uppercased
                    // first.
                    val firstChar = uCountryCode.codePointAt(0) + regionalIndicatorSymbolOffset
                    val secondChar = uCountryCode.codePointAt(1) + regionalIndicatorSymbolOffset
                    // Character.toChars yields a surrogate pair for these supplementary code
                    // points, so each indicator adds two UTF-16 chars to the string.
                    String(Character.toChars(firstChar)) + String(Character.toChars(secondChar))
                } else {
                    "\ud83c\udff3" // Default to white flag for invalid input
                }

                flagObject.setText(flag)
                val countryTextObject = binding.nameText as FontableTextView
                // The name is resolved with the owning adapter's context. The card stroke that
                // follows is itemPaddingPx wide only when this country is the object held in
                // recyclerView, and 0 otherwise.
                countryTextObject.setText(AppHelper2.getCountryName(holder2.owner.context, country))
                (binding.card as MaterialCardView).setStrokeWidth(if (country === holder2.owner.recyclerView) holder2.owner.itemPaddingPx else 0)
            }

            else -> {
                // The title, subtitle and icon are picked by the tariff's ordinal, and the
                // SELTETIA flavor swaps in different title strings.
                val holder3: CardHolder = holder as CardHolder
                val tariff: TariffItem = (dataItems as ArrayList<TariffItem>)[position]
                val binding2: AddBankCardBinding = holder3.binding
                val owner: MultiTypeAdapter = holder3.owner
                // The subtitle starts empty, so a branch that sets none leaves the subtitle view
                // hidden below.
                var subtitle = ""
                val res: Context = owner.context
                val title: String
                var drawable = 0
                when (tariff.ordinal) {
                    0 -> {
                        title = if (BuildVariantConfig.variant === AppFlavor.SELTETIA) res.getString(R.string.menu_finish_purchase_bonus) else res.getString(R.string.menu_finish_purchase_business)
                        subtitle = res.getString(R.string.tariff_business_suggestion)
                        drawable = R.drawable.ic_route_black_24dp
                    }

                    1 -> {
                        title = if (BuildVariantConfig.variant === AppFlavor.SELTETIA) res.getString(R.string.menu_desired_time) else res.getString(R.string.menu_finish_desired_time)
                        subtitle = res.getString(R.string.tariff_desired_time_suggestion)
                        drawable = R.drawable.ic_clock_black_24dp
                    }

                    // Ordinals 2 and 3 share the cargo card. As with the route card, a subtitle is
                    // set only in the SELTETIA flavor.
                    2, 3 -> {
                        title = if (BuildVariantConfig.variant === AppFlavor.SELTETIA) res.getString(R.string.menu_finish_purchase_cargo) else res.getString(R.string.menu_finish_pick_cargo)
                        if (BuildVariantConfig.variant === AppFlavor.SELTETIA) {
                            subtitle = res.getString(R.string.tariff_cargo_bonus_suggestion)
                        }
                        drawable = R.drawable.ic_local_shipping_black_24dp
                    }

                    4 -> {
                        title = if (BuildVariantConfig.variant === AppFlavor.SELTETIA) res.getString(R.string.trip_finish_purchase_route) else res.getString(R.string.route)
                        if (BuildVariantConfig.variant === AppFlavor.SELTETIA) {
                            subtitle = res.getString(R.string.tariff_route_bonus_suggestion)
                        }
                        drawable = R.drawable.ic_van_route_black_24dp
                    }

                    // The standard and shuttle cards never get a subtitle.
                    5 -> {
                        title = res.getString(R.string.tariff_standard)
                        drawable = R.drawable.ic_car_black_24dp
                    }

                    6 -> {
                        title = res.getString(R.string.tariff_shuttle)
                        drawable = R.drawable.ic_van_passenger_black_24dp
                    }

                    else -> {
                        // A tariff ordinal above 6 makes the bind throw instead of showing an
                        // empty card.
                        throw NoWhenBranchMatchedException()
                    }
                }
                val description: FontableTextView = binding2.titleText as FontableTextView
                val subtitleView: FontableTextView = binding2.subtitleText as FontableTextView
                description.setText(title)
                // Hiding the subtitle when it is empty keeps a recycled card from showing the
                // previous tariff's subtitle.
                if (subtitle.length > 0) {
                    subtitleView.setVisibility(View.VISIBLE)
                    subtitleView.setText(subtitle)
                } else {
                    subtitleView.setVisibility(View.GONE)
                }
                (binding2.iconView as ImageView).setImageResource(drawable)
                ((binding2.card) as MaterialCardView).setStrokeWidth(if (tariff === owner.recyclerView) owner.itemPaddingPx else 0)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (adapterKind) {
            0 -> {
                val viewGroup: ViewGroup = parent
                val holderHost = inflater
                val itemType = viewType
                // Mirrors getItemViewType: type 0 gets the spacer layout as a header and any other
                // type gets the checkable row layout.
                return if (itemType == 0) {
                    // Group header
                    val view = holderHost.inflate(R.layout.row_options_spacer, viewGroup, false)
                    SpacerHolder(view)
                } else {
                    // Setting row
                    val view = holderHost.inflate(R.layout.row_check, viewGroup, false)
                    CheckableHolder(this, view)
                }
            }

            1 -> {
                val itemView = inflater.inflate(R.layout.card2_holder, parent, false)
                // missingId is updated before each lookup, so the exception names the first
                // required view that came back null.
                var missingId: Int = R.id.country_name
                val countryName: FontableTextView? = d_2.x(itemView, R.id.country_name) as FontableTextView?
                if (countryName != null) {
                    missingId = R.id.country_flag
                    val countryFlag: FontableTextView? = d_2.x(itemView, R.id.country_flag) as FontableTextView?
                    if (countryFlag != null) {
                        val root: MaterialCardView = itemView as MaterialCardView
                        val binding = CardHolderBinding(root, countryName, countryFlag)
                        return CardViewHolder(this, binding)
                    }
                }
                // Reached only when a lookup returned null. getResourceName turns the id into its
                // resource name for the message.
                throw NullPointerException("Missing required view with ID: ".plus(itemView.resources.getResourceName(missingId)))
            }

            else -> {
                val itemView = inflater.inflate(R.layout.card_holder, parent, false)
                // The lookups run in the order icon, subtitle, tariff_title, and the binding is
                // built only when all three are found.
                var missingId: Int = R.id.icon
                val icon: ImageView? = d_2.x(itemView, R.id.icon) as ImageView?
                if (icon != null) {
                    missingId = R.id.subtitle
                    val subtitle: FontableTextView? = d_2.x(itemView, R.id.subtitle) as FontableTextView?
                    if (subtitle != null) {
                        missingId = R.id.tariff_title
                        val title: FontableTextView? = d_2.x(itemView, R.id.tariff_title) as FontableTextView?
                        if (title != null) {
                            val binding2 = AddBankCardBinding(itemView as MaterialCardView, icon, subtitle, title)
                            return CardHolder(this, binding2)
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: ".plus(itemView.resources.getResourceName(missingId)))
            }
        }
    }

    companion object {
        /**
         * Converts 2dp to whole pixels, rounding to the nearest: density 2.75 gives 2 × 2.75 + 0.5
         * = 6.0, so 6 px, and density 1.5 gives 3.5, truncated to 3.
         */
        private fun Context.paddingFor(): Int = (2 * this.resources.displayMetrics.density + 0.5f).toInt()

        // A header row opens every group of settings, followed by one row per setting
        private fun buildFormRows(): ArrayList<SettingsRow> {
            val items = ArrayList<SettingsRow>()
            // Fields with isShown false are dropped before grouping, so a hidden field gets no row
            // and does not split the run of its neighbours' group.
            val active = FormField.values().filter { it.isShown }

            for ((index, item) in active.withIndex()) {
                // A header is added before the first field and whenever a field's group differs
                // from the previous shown field's group. For example, shown fields A and B in
                // group g1 followed by C in g2 give header(A), A, B, header(C), C. A group whose
                // fields are not adjacent in the enum gets a second header.
                if (items.isEmpty() || item.group != active.getOrNull(index - 1)?.group) {
                    items.add(SettingsRow(0, item))
                }

                items.add(SettingsRow(1, item))
            }

            return items
        }
    }
}
