package app.settings

import app.apsettings.CarClass
import app.apsettings.Option

/**
 * Auto-pickup selection settings as the server sent them (ApiResponseParser.parseOrderOptions)
 * and as the settings screens edit them.
 *
 * [layers] are the car classes (tariffs, blocks), [options] the opt_auto options and [optionsMap]
 * each option's value as sent, by code. [offerAct] is a preset tariff: while it is set the classes
 * are locked. [sorting] tells whether the radius is picked from steps. [shiftWs], [shiftDh] and
 * [shiftCp] are sent back with the selection.
 *
 * The screens and helpers name the same values differently; the aliases below read and write the
 * fields above. Equality covers the constructor fields with their current contents, so a
 * [clone] taken on load tells whether anything was changed since.
 */
data class ApSettingsState(
    var minSelectionRadius: Int,
    var maxSelectionRadius: Int,
    var sorting: Boolean,
    val layers: MutableList<CarClass>,
    val options: List<Option>,
    val optionsMap: Map<String, Boolean>,
    var offerAct: Int?,
    var shiftWs: Boolean,
    var shiftDh: Boolean,
    var shiftCp: Int
) {
    /** Set by the taxi screen after a load; not part of equality. */
    var overlayImeAnimation: Boolean = false

    val groups: MutableList<CarClass> get() = layers
    val carClasses: MutableList<CarClass> get() = layers
    val tariffs: MutableList<CarClass> get() = layers
    val selectedItems: MutableList<CarClass> get() = layers
    val items: MutableList<CarClass> get() = layers

    val payments: List<Option> get() = options
    val extraItems: List<Option> get() = options
    val values: List<Option> get() = options

    var radius: Int
        get() = minSelectionRadius
        set(value) { minSelectionRadius = value }

    var currentRadius: Int
        get() = minSelectionRadius
        set(value) { minSelectionRadius = value }

    val showRadiusSelection: Boolean get() = sorting
    val useColorSelection: Boolean get() = sorting
    val radiusEnabled: Boolean get() = sorting

    val preset: Int? get() = offerAct
    val selectedTariffId: Int? get() = offerAct
    val selectedId: Int? get() = offerAct

    val saveEnabled: Boolean get() = shiftWs
    val busy: Boolean get() = shiftDh
    val step: Int get() = shiftCp

    /** A deep copy: classes and options are copied too, so editing one leaves the other as is. */
    fun clone(): ApSettingsState = copy(
        layers = layers.mapTo(ArrayList()) { it.copyOf() },
        options = options.map { it.copyOf() },
        optionsMap = HashMap(optionsMap)
    ).also { it.overlayImeAnimation = overlayImeAnimation }
}
