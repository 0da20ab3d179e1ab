/*
 * Carries a driver's profile: names, balance, vehicle, terminal login, franchise terms and phones.
 * The snake_case constructor properties hold the values as given. The camelCase properties below
 * expose some of them under other names, with no conversion. As a data class, its equality,
 * hashCode and copy use only the constructor properties.
 */
package id

data class DriverInfoEntity(
    val surname: String,
    val name: String,
    val patronymic: String,
    val full_name: String,
    val balance :Int,
    val image_url :String,
    val type_auto_id :Int?,
    val image_code :String,
    val auto_number :String,
    val auto_marka :String,
    val auto_model :String,
    val auto_column :String,
    val auto_park_name :String,
    val auto_brend :Int?,
    val id_company_terminal :Int,
    val terminal_login :String,
    val terminal_pass :String,
    val franch_name :String,
    val franch_percent :Double,
    val franch_fix :Int,
    val franch_rating_en :Boolean,
    val franch_rating :Float,
    val phone :String,
    val additional_phones: List<String>,
    val hobby :String,
    val unique_nick :String,
    val driver_lc_pass :String,
    val driver_permits :String,
) {
    /**
     * Each getter reads its backing field on every access and keeps that field's nullability, so
     * autoBrend can be null.
     */
    val fullName: String get() = full_name
    val additionalPhones: List<String> get() = additional_phones
    val autoBrend: Int? get() = auto_brend
    val autoMarka: String get() = auto_marka
    val autoModel: String get() = auto_model
    val autoNumber: String get() = auto_number
    val driverPermits: String get() = driver_permits
    val franchFix: Int get() = franch_fix
    val franchPercent: Double get() = franch_percent
    val franchRating: Float get() = franch_rating
    val franchRatingEn: Boolean get() = franch_rating_en
    /**
     * partnerNick returns auto_park_name; it has no field of its own.
     */
    val partnerNick: String get() = auto_park_name
    val uniqueNick: String get() = unique_nick
}
