/*
 * Immutable bundle of car settings: two integer lists and a city flag, compared and hashed field
 * by field.
 */
package app.settings3

class CarSettingsModel(
    val requiredOptions: List<Int>,
    val apReplacement: List<Int>,
    val disabledInCity: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarSettingsModel) return false
        // List equality is element-wise and order-sensitive, so [1, 2] and [2, 1] make different
        // settings; hashCode reads the same lists, so equal objects hash equally.
        if (requiredOptions != other.requiredOptions) return false
        if (apReplacement != other.apReplacement) return false
        return disabledInCity == other.disabledInCity
    }

    override fun hashCode(): Int {
        var result = requiredOptions.hashCode()
        result = 31 * result + apReplacement.hashCode()
        result = 31 * result + disabledInCity.hashCode()
        return result
    }

    override fun toString(): String {
        return "CarSettModel(requiredOptions=$requiredOptions, apReplacement=$apReplacement, disabledInCity=$disabledInCity)"
    }
}
