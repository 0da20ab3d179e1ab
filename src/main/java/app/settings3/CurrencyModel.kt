/*
 * Immutable currency description (id, icon, ISO name and code, display name, owner country, price
 * precision) with hand-written equals, hashCode and toString over all seven fields.
 */
package app.settings3

class CurrencyModel(
    val id: Int,
    val icon: String,
    val isoName: String,
    val isoCode: String,
    val name: String,
    val ownerCountryCode: String,
    val pricePrecision: Int,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrencyModel) return false
        if (id != other.id) return false
        if (icon != other.icon) return false
        if (isoName != other.isoName) return false
        if (isoCode != other.isoCode) return false
        if (name != other.name) return false
        if (ownerCountryCode != other.ownerCountryCode) return false
        // Every field must match exactly, so two currencies that differ only in icon or display
        // name are unequal.
        return pricePrecision == other.pricePrecision
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + icon.hashCode()
        result = 31 * result + isoName.hashCode()
        result = 31 * result + isoCode.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + ownerCountryCode.hashCode()
        // The Int is added directly; for an Int this equals its hashCode().
        result = 31 * result + pricePrecision
        return result
    }

    override fun toString(): String {
        // Labels use snake_case names such as iso_code, which differ from the property names.
        return "CurrencyModel(id=$id, icon=$icon, iso_name=$isoName, iso_code=$isoCode, name=$name, owner_country_code=$ownerCountryCode, price_precision=$pricePrecision)"
    }
}
