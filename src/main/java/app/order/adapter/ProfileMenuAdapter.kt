/*
 * Builds and shows the profile menu, mixing single entries with user-defined groups that each hold
 * several entries. buildMenuItems runs during construction: it reads a saved per-key order and the
 * group definitions from AppSettings, keeps only the entries isItemVisible allows, and sorts the
 * result with MenuOrderComparator. setItems replaces the list with DiffUtil updates.
 * saveMenuGroups writes the current groups back in the format buildMenuItems parses. Every row
 * uses one layout and a BadgeHolder, bound differently for single entries and for groups.
 */
package app.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.ChatDiffCallback
import app.common2.AppFeature
import app.common2.FeatureGate
import app.coroutine.PultSettings
import app.driver.settings.RadiusState
import app.driver2.MenuOrderComparator
import app.driver2.OptionFormatter
import app.mainprofile.MainProfileFragment
import app.mainprofile.MenuItemClickHandler
import app.maps.util.AppType
import app.maps.util.Country
import app.orders.ExecutingOrdersHelper
import app.order3.ConfigInfo
import app.settings.AppSettings
import app.ui.swipe.ItemMoveListener
import ru.seltetia.android.pult.R
import kotlin.NoWhenBranchMatchedException

class ProfileMenuAdapter(
    val context: Context,
    val onItemClick: MenuItemClickHandler,
    val onStartDrag: MainProfileFragment,
    val pultSettings: PultSettings
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveListener {

    /**
     * This is filled while the object is constructed, before inflater and accentColor exist, so
     * buildMenuItems may only use constructor arguments and settings.
     */
    val items = ArrayList<BaseItem>(buildMenuItems())
    val inflater: LayoutInflater = LayoutInflater.from(context)
    var showBadges: Boolean = false
    var editMode: Boolean = false
    val accentColor = ContextCompat.getColor(context, R.color.accent)

    override fun getItemCount() = items.size
    /**
     * There is a single view type, so every row shares item_profile_menu and BadgeHolder.
     */
    override fun getItemViewType(position: Int) = 0

    fun buildMenuItems(): List<BaseItem> {
        val result = ArrayList<BaseItem>()
        val orderMap = HashMap<String, Int>()

        // The saved order has the form "key,order;key,order", so for example "KEY,3" maps KEY to
        // 3. Keys are ItemInfo names or group keys. A pair with fewer than two parts or a
        // non-integer order is skipped, and a later duplicate key overwrites an earlier one.
        val savedOrder = AppSettings.getString("PROFILE_MENU_ITEMS_SETT", null)
        if (savedOrder != null) {
            savedOrder.split(";").forEach { pair ->
                val parts = pair.split(",")
                if (parts.size >= 2) {
                    val order = parts[1].toIntOrNull()
                    if (order != null) {
                        orderMap[parts[0]] = order
                    }
                }
            }
        }

        val groups = ArrayList<ChatTextItem>()
        // Groups are "key,title,OPT_A:OPT_B". The title is everything between the first and the
        // last comma, so a title with commas keeps them. Unknown or hidden option names are
        // dropped, and a group left with no options is not shown at all.
        val groupsConfig = AppSettings.getString("PROFILE_MENU_GROUPS_SETT", null)
        if (groupsConfig != null) {
            groupsConfig.split(";").forEach { line ->
                val parts = line.split(",")
                // For example, "g1,Work, misc,A:B" splits into four parts, giving key g1, title
                // "Work, misc" and options A and B; a line with fewer than three parts is ignored.
                if (parts.size >= 3) {
                    val group = ChatTextItem(
                        parts[0],
                        parts.subList(1, parts.size - 1).joinToString(","),
                        parts[parts.size - 1].split(":")
                            .mapNotNull {
                                // Option names must match ItemInfo names exactly, case included.
                                val r = ItemInfo.values().find { o -> o.name == it }
                                // Options inside a group get order 0; the group's own place comes
                                // from orderMap by its key and defaults to 0.
                                if (r != null && isItemVisible(r)) EnumOptionItem(r, 0) else null
                            }
                            .toCollection(ArrayList()),
                        orderMap[parts[0]] ?: 0
                    )
                    if (group.options.isNotEmpty()) {
                        groups += group
                    }
                }
            }
        }
        result.addAll(groups)

        val items = ArrayList<ItemInfo>()
        ItemInfo.values().filter { isItemVisible(it) }.forEach {
            // An entry already placed in a group is not added again at top level.
            if (groups.filter { group -> group.options.isNotEmpty() }.none { group -> group.options.find { option -> option.option == it } != null }) {
                items += it
            }
        }

        items.forEach {
            // Entries without a saved order fall back to their ordinal, so with nothing saved
            // their order values follow ItemInfo declaration order.
            result += EnumOptionItem(it, orderMap[it.name] ?: it.ordinal)
        }

        return result.sortedWith(MenuOrderComparator())
    }

    fun setItems(newItems: List<BaseItem>) {
        // calculateDiff runs at once against the current list, so it must come before items is
        // cleared; the changes are then passed to this adapter's notify methods.
        val result = DiffUtil.calculateDiff(ChatDiffCallback(2, items, newItems))
        items.clear()
        items.addAll(newItems)
        AdapterListUpdateCallback(this).run { result.dispatchUpdatesTo(this) }
    }

    /**
     * Only group rows are saved, in current list order. Keys and titles must not contain ';'.
     * Option text comes from OptionFormatter, so groups reload fully only if it writes ItemInfo
     * names.
     */
    fun saveMenuGroups() {
        val groups = ArrayList<String>()
        items.forEach {
            if (it is ChatTextItem) {
                groups += "${it.key},${it.title},${it.options.joinToString(":", transform = OptionFormatter())}"
            }
        }
        AppSettings.setString("PROFILE_MENU_GROUPS_SETT", groups.joinToString(";"))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_profile_menu, parent, false)
        val holder = BadgeHolder(this, view)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only makes BadgeHolder, so this cast holds for holders of this
        // adapter.
        val holder = holder as BadgeHolder
        val item = items[position]
        val badge: Boolean

        if (item is EnumOptionItem) {
            val option = item.option
            // Both branches set the tint, so a recycled holder never keeps the previous row's
            // filter.
            if (option.tintDisabled) {
                holder.iconView?.clearColorFilter()
            } else {
                holder.iconView?.setColorFilter(accentColor)
            }
            holder.nameView?.setText(option.titleRes)
            holder.iconView?.setImageResource(option.iconRes)
            badge = option.showBadge
        } else {
            // Groups always get the accent tint and a pin icon; other BaseItem kinds set no text
            // or icon.
            if (item is ChatTextItem) {
                holder.iconView?.setColorFilter(accentColor)
                holder.iconView?.setImageResource(R.drawable.ic_pin)
                holder.nameView?.text = item.title
            }
            badge = false
        }

        // Expanded rows count as badged too. Each bind calls one of the two badge methods, so a
        // recycled holder does not keep the old badge state.
        if (item.expanded || badge) {
            holder.badgeView?.setBadgeText(null)
        } else {
            holder.badgeView?.hideBadge()
        }

    }

    // Visibility of each menu entry, keyed by its position in ItemInfo
    fun isItemVisible(item: ItemInfo): Boolean {
        // Rules are matched by ordinal, so reordering ItemInfo moves each rule to a different
        // entry. Ordinals above 37 throw.
        return when (item.ordinal) {
            // Every rule is read only when buildMenuItems runs, so changes to settings show only
            // after the menu is rebuilt.
            0 -> pultSettings.getSettingsOrDefault().mainMenuItemEnabled
            1 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_PRE_ORDERS)
            2 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_ILS)
            3 -> FeatureGate.isFeatureEnabled(AppFeature.AUCTION)
            // These ordinals are visible regardless of settings.
            4, 17, 31, 32, 34 -> {
                return true
            }
            5 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_PAID_SHIFTS)
            6 -> RadiusState.hasSavedRadius()
            7 -> pultSettings.getSettingsOrDefault().extraMenuItemEnabled
            8 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_MOTIVATION)
            9 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_GEOZONES)
            10 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_FINANCES)
            11 -> FeatureGate.isFeatureEnabled(AppFeature.GEOZONE_OFFER_ORDER_TO_HOME_GRUZ_OVERRIDE)
            12 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_FUEL_CARDS)
            13 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_HEAT_MAPS)
            14 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_PARTNER_SHOPS)
            15 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_CREATE_ORDER)
            16 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_STATISTICS)
            18 -> {
                // The current order is fetched from the app component at build time, so this entry
                // reflects the order running when the menu was built.
                val taxometer = app.di.AppComponentHolder.getAppComponent().executingOrdersProvider.get()
                    .currentOrder()?.quanetroType
                // Visible only while the current order has a quanetro type other than NONE.
                FeatureGate.isFeatureEnabled(AppFeature.MENU_QUANETRO) && taxometer != null && taxometer != ConfigInfo.NONE
            }
            19 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_TRANSFERS)
            20 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_INTERVIEWS)
            21 -> {
                // Entries 21 and 22 share the non-empty cities check and then split on app type:
                // 21 shows for types other than TH, and 22 only for TH.
                return if (pultSettings.getSettingsOrDefault().cities.isEmpty()) {
                    false
                } else {
                    val appType = AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).code
                    appType != Country.TH
                }
            }
            22 -> {
                return if (pultSettings.getSettingsOrDefault().cities.isEmpty()) {
                    false
                } else {
                    val appType = AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).code
                    appType == Country.TH
                }
            }
            23 -> {
                val pultSetting = pultSettings.getSettingsOrDefault()
                return if (pultSetting.enableDriverChat) {
                    true
                } else return false
            }
            24 -> {
                FeatureGate.isFeatureEnabled(AppFeature.MENU_GF_CHATBOT)
            }
            25 -> {
                FeatureGate.isFeatureEnabled(AppFeature.MENU_GF_QR_REVIEW)
            }
            26 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_HELP)
            27 -> {
                val pultSetting = pultSettings.getSettingsOrDefault()
                return if (pultSetting.supportMenuEnabled) {
                    true
                } else return false
            }
            28 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_GF_TTN)
            29 -> FeatureGate.isFeatureEnabled(AppFeature.MENU_GF_BRING_CLIENT)
            30 -> {
                return if (FeatureGate.isFeatureEnabled(AppFeature.MENU_TELEGRAM_CHANNEL)) {
                    val channel = pultSettings.getSettingsOrDefault()
                        .appConfiguration.findChannelName(
                            AppSettings.getString("DRIVER_CITY", "0")!!.toIntOrNull() ?: -1,
                            AppSettings.getInt("DRIVER_TYPE", 1)
                        )
                    // Only a null or empty name hides the entry; a blank name still shows it.
                    channel != null && channel.isNotEmpty()
                } else {
                    false
                }
            }
            // Either the local dev flag or an active app configuration shows this entry.
            33 -> (AppSettings.getBoolean("DRIVER_DEV_AVAILABLE", false) || pultSettings.getSettingsOrDefault().appConfiguration.isActive)
            // These are always hidden, and groups drop invisible options, so listing them in a
            // saved group has no effect.
            35, 36, 37 -> false
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
