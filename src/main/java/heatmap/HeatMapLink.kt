/*
 * An address-picker event carrying a heat map url and whether it is enabled.
 */
package heatmap

import app.presenter.AddressPickerEvent

public class HeatMapLink(
    @JvmField public val url: String,
    @JvmField public val enabled: Boolean,
) : AddressPickerEvent
