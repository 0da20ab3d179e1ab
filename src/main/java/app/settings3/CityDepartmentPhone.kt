/*
 * Value object pairing a city id and name with a department phone number, with equality and
 * hashing over all three fields.
 */
package app.settings3

class CityDepartmentPhone(
    val cityId: Int, val cityName: String, val phone: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CityDepartmentPhone) return false
        if (cityId != other.cityId) return false
        if (cityName != other.cityName) return false
        return phone == other.phone
    }

    override fun hashCode(): Int {
        // The hash starts from cityId and folds in each string with factor 31, covering exactly
        // the fields that equals compares.
        var result = cityId
        result = 31 * result + cityName.hashCode()
        result = 31 * result + phone.hashCode()
        return result
    }

    override fun toString(): String {
        return "CityDepartmentPhoneEntity(cityId=$cityId, cityName=$cityName, phone=$phone)"
    }
}
