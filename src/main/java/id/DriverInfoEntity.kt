package id

/**
 * As a data class, equals, hashCode and toString cover every field, terminal_pass and
 * driver_lc_pass included.
 */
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
)
