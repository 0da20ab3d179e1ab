package ru.seltetia.android.pult.ui.screens.ap_settings.common

import app.settings3.NamedOption as OptionModel
import app.util4.AlertOrdersDialogs
import app.util4.IlsOrdersFeature
import app.events.OptionCategory
import moxy.MvpPresenter
import moxy.MvpView
import app.settings.AppSettings
import app.coroutine.PultSettings
import app.settings.ApSettingsState
import app.apsettings.CarClass as OptionGroup
import app.common2.LayerHelper
import utils.MiscUtils

/**
 * Holds the shared option/group selection rules; subclasses supply the repository, the
 * required-options prompt and the ILS order actions.
 */
abstract class APSettBasePresenter<T : MvpView> : MvpPresenter<T>() {

    var state = ApSettingsState(
        MiscUtils.getMinDelayMs(), MiscUtils.getMinDelayMs(), true, ArrayList(), emptyList(), emptyMap(),
        -1, false, false, 0
    )

    /** Копия исходного состояния */
    var initialState = state.clone()

    val steps: ArrayList<Int>

    init {
        // шаги цены: чем больше цена, тем крупнее шаг
        val allSteps = ArrayList<Int>()
        // The step is chosen by the price before adding it. For example 750 → 1000, then +500 up
        // to 3000, then +1000. The list is empty when the minimum exceeds the maximum. The maximum
        // is included only if a step lands exactly on it.
        var currentPrice = MiscUtils.getMinDelayMs()
        val maxPrice = MiscUtils.getMaxDelayMs()
        while (currentPrice <= maxPrice) {
            allSteps.add(currentPrice)
            currentPrice += when {
                currentPrice < 1000 -> 250
                currentPrice < 3000 -> 500
                currentPrice < 50000 -> 1000
                currentPrice < 100000 -> 5000
                else -> 10000
            }
        }
        steps = allSteps
    }

    abstract fun getRepository(): PultSettings

    /** Вызывается, когда для группы не выбраны требуемые опции */
    abstract fun loadBlock(blockId: Int, actId: ArrayList<Int>, reqOpt: List<OptionModel>)

    /** Проверка, что противоположная опция не выбрана
     * @param id опция с которой проверяем -> true если дальше просто можно уже менять
     */
    fun isOppositeUnchecked(id: String?): Boolean = when (id) {
        "dis_nal" -> state.options.firstOrNull { it.code == "dis_beznal" }
            ?.let { !it.checked } ?: true
        "dis_beznal" -> state.options.firstOrNull { it.code == "dis_nal" }
            ?.let { !it.checked } ?: true
        else -> true
    }

    /** Возвращает ids опций (id активных опций которые есть в reqOpts) */
    fun collectMatchingOptions(reqOpts: List<OptionModel>): ArrayList<Int> {
        val matchingOptions = ArrayList<Int>()
        for (o in state.options) {
            // Options with id -1 are never reported. The result keeps the order of state.options,
            // and an empty reqOpts gives an empty list.
            if (!o.checked || o.id == -1) continue
            if (reqOpts.isEmpty()) continue
            for (reqOpt in reqOpts) {
                if (o.id == reqOpt.id) {
                    matchingOptions.add(o.id)
                    break
                }
            }
        }
        return matchingOptions
    }

    /** Проверяет выбранные группы -> false, если для какой-то не хватает требуемых опций, иначе true */
    fun applyPendingBlock(): Boolean {
        // Stops at the first checked group missing its required options, so loadBlock is called
        // for at most one group per check.
        for (g in state.groups) {
            val actId = g.checked
            val reqOpt = g.requiredOptions
            if (actId && hasConflict(reqOpt)) {
                loadBlock(g.id, collectMatchingOptions(reqOpt), reqOpt)
                return false
            }
        }
        return true
    }

    /** требуется ли подключение набора опций reqOpts ->
     * true если ни одна из выбранных опций не входит в reqOpts
     */
    fun hasConflict(reqOpts: List<OptionModel>): Boolean = when {
        // A group that requires nothing never conflicts. With no options loaded, any requirement
        // conflicts.
        reqOpts.isEmpty() -> false
        state.options.isEmpty() -> true
        else -> {
            // Any single checked option from reqOpts is enough to clear the conflict.
            var hasConflict = true
            for (o1 in state.options) {
                if (!o1.checked) continue
                if (reqOpts.isEmpty()) continue
                for (reqOpt in reqOpts) {
                    if (reqOpt.id == o1.id) {
                        hasConflict = false
                        break
                    }
                }
            }
            hasConflict
        }
    }

    /** Переключает (выбор) опции, id - опция/группа
     * @param what опция или группа
     * @param id идентификатор опции/группы
     * @return true если выбор применен, false если выбор не состоялся
     */
    fun toggleItem(what: OptionCategory, id: String): Boolean {
        var result = false
        when (what) {
            OptionCategory.CAR_CLASSES -> {
                // A non-numeric id or an unknown group leaves the state unchanged.
                val groupId = id.toIntOrNull() ?: return false
                val clicked = state.groups.firstOrNull { it.id == groupId } ?: return false
                val actIds = clicked.requiredOptions
                if (!clicked.enabled) return false
                // Only checking a group is gated by its required options. Unchecking an enabled
                // group always succeeds.
                if (!clicked.checked && hasConflict(actIds)) {
                    loadBlock(groupId, collectMatchingOptions(actIds), actIds)
                    return false
                }
                clicked.checked = !clicked.checked
                result = true
            }
            OptionCategory.OPTIONS -> {
                for (option in state.options) {
                    // Options are matched by code, not by numeric id.
                    if (option.code == id) {
                        var optionChanged = false
                        // The cash and non-cash options cannot both be checked; turning one on is
                        // refused while the other is on.
                        if (option.enabled && isOppositeUnchecked(id)) {
                            option.checked = !option.checked
                            optionChanged = true
                        }
                        result = optionChanged
                        break
                    }
                }
                // Runs even when nothing matched or changed, so availability is always recomputed
                // after an option click.
                updateOptionStates()
            }
        }
        return result
    }

    /** Применяет значения опций из map и отмечает группу idGroup
     * @return true если что-то изменилось
     */
    fun applyValues(idGroup: Int, map: HashMap<Int, Boolean>): Boolean {
        var isConfirmed = false
        for (option in state.options) {
            // Counts as a change whenever a key matches, even if the stored value was already the
            // same.
            if (option.id != -1 && map.containsKey(option.id)) {
                option.checked = map[option.id] ?: option.checked
                isConfirmed = true
            }
        }
        val g = state.groups.firstOrNull { it.id == idGroup }
        // The group is only ever checked here, never unchecked.
        if (g != null && !g.checked) {
            g.checked = true
            isConfirmed = true
        }
        return isConfirmed
    }

    /** Обновляет доступность опций */
    fun updateOptionStates() {
        for (o in state.options) {
            // Only the cash/non-cash pair can become unavailable; every other option is made
            // available.
            o.available = isOppositeUnchecked(o.code)
        }
    }

    /** Пересчёт состава и доступности блоков опций.
     *
     *  Работа в три прохода:
     *   1. Обработка текущего списка блоков — все становятся доступными,
     *      выбранные запоминаются вместе с авто-типом водителя.
     *   2. Догенерация: добавляем дочерние блоки выбранных блоков,
     *      которых ещё нет в state.groups.
     *   3. При заданном наборе блоки фиксируются.
     */
    fun rebuildBlocks() {
        // ---- Проход 1: обработка существующих блоков ----
        val existingBlocks = HashSet<Int>()       // id блоков, уже есть в state.groups
        val expandedBlockIds = HashSet<Int>()      // id выбранных блоков (и авто-тип)

        // The stored driver auto type is expanded even when its group is not checked; -1 when
        // unset.
        expandedBlockIds.add(AppSettings.getInt("DRIVER_AUTO_TYPE", -1))

        for (block in state.groups) {
            // Every block is re-enabled first, so the passes below decide which ones end up
            // locked.
            block.enabled = true
            existingBlocks.add(block.id)
            // Auto-added blocks are not expanded, so expansion goes only one level deep.
            if (block.checked && !block.autoAdded) {
                expandedBlockIds.add(block.id)
            }
        }

        // ---- Проход 2: догенерация дочерних блоков ----
        for (parentId in expandedBlockIds) {
            val group = getRepository().getSettingsOrDefault().getCarSett(parentId) ?: continue
            val childIds = group.apReplacement
            // Only parents that have no options of their own and do have children are expanded.
            if (group.requiredOptions.isNotEmpty() || childIds.isEmpty()) continue

            for (childId in childIds) {
                val childGroup = getRepository().getSettingsOrDefault().getCarSett(childId) ?: continue
                if (childGroup.disabledInCity || childGroup.requiredOptions.isNotEmpty()) continue

                // A child that is already present is locked in the checked state instead of being
                // added again.
                if (existingBlocks.contains(childId)) {
                    state.groups.find { it.id == childId }?.apply {
                        enabled = false
                        checked = true
                    }
                    continue
                }

                // Recorded before insertion so a child shared by several parents is added once.
                existingBlocks.add(childId)
                val blockTitle = LayerHelper.getReasonName(childId)
                // New children go to the front of the list. Their order is null when groupItems
                // has no entry for them.
                state.groups.add(0, OptionGroup(childId, blockTitle, true, emptyList<OptionModel>(), false, true,
                    getRepository().getSettingsOrDefault().carClasses.find { it.id == childId }?.category))
            }
        }

        // ---- Проход 3: при заданном наборе блоки выбраны и недоступны для изменения ----
        if (state.preset != null) {
            // With a preset, auto-added blocks are dropped and the remaining ones are locked as
            // checked.
            state.groups.removeAll { it.autoAdded }
            for (block in state.groups) {
                block.checked = true
                block.enabled = false
            }
        }
    }

    fun checkIlsOrders() {
        if (AlertOrdersDialogs.isEnabled(IlsOrdersFeature.ILS_ORDERS)) {
            openIlsOrders()
        } else {
            // The first call only enables the feature and reports the state read back; it does not
            // open the orders.
            AlertOrdersDialogs.enable(IlsOrdersFeature.ILS_ORDERS)
            onIlsStateChanged(AlertOrdersDialogs.isEnabled(IlsOrdersFeature.ILS_ORDERS))
        }
    }

    abstract fun onIlsStateChanged(enabled: Boolean)
    abstract fun openIlsOrders()
}
