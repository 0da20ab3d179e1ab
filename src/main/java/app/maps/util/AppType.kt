package app.maps.util

import android.os.Parcel
import android.os.Parcelable
import app.build.AppFlavor
import apptype.AppCategory
import app.form.TariffItem

/**
 * The service (app type) the driver works for, stored under the APP_TYPE setting by its name.
 * Each type knows the vehicle it serves and the country it works in. Strings are resolved by
 * [MapTypeResolver]; an unknown one falls back to the default the caller passes, usually
 * [UNKNOWN]. Parcelled by name through [ParcelCreator] kind 4.
 *
 * The registration forms (DriverRegistrationForm, RegistrationAutoPresenter) pick their fields by
 * ordinal, so each registration service sits on one of the ordinals they handle; t and F sit where
 * the form's comments put them. Places the code names no constant for are UNNAMED_<ordinal>.
 * Multi-letter aliases match only as a prefix, so that a one-letter name resolves to its own type
 * and not to one whose alias merely contains that letter.
 */
enum class AppType(
    val vehicleType: VehicleType,
    val country: Country,
    val alias: String,
    val prefixOnly: Boolean = false
) : Parcelable {
    UNKNOWN(VehicleType.TAXI, Country.RU, "unknown", true),
    GF_SECONDARY(VehicleType.GRUZ, Country.RU, "gf_secondary", true),
    GF(VehicleType.GRUZ, Country.RU, "gf", true),
    INSTANTPAY(VehicleType.TAXI, Country.RU, "instantpay", true),
    VEHICLE_TYPE_AWARE(VehicleType.TAXI, Country.RU, "vehicle_type_aware", true),
    WITHOUT_CLIENT_IN_CAR(VehicleType.TOW_TRUCK_TAXI, Country.RU, "without_client_in_car", true),
    WITH_DIALOG_NOTE(VehicleType.TOW_TRUCK_GRUZ, Country.RU, "with_dialog_note", true),
    UNNAMED_7(VehicleType.TAXI, Country.RU, ""),
    A(VehicleType.TAXI, Country.RU, "a"),
    UNNAMED_9(VehicleType.TAXI, Country.RU, ""),
    B(VehicleType.TAXI, Country.RU, "b"),
    UNNAMED_11(VehicleType.TAXI, Country.RU, ""),
    u(VehicleType.TAXI, Country.RU, "u"),
    UNNAMED_13(VehicleType.TAXI, Country.RU, ""),
    v(VehicleType.TAXI, Country.RU, "v"),
    s(VehicleType.TAXI, Country.RU, "s"),
    E(VehicleType.TAXI, Country.KZ, "e"),
    k(VehicleType.GRUZ, Country.BY, "k"),
    UNNAMED_18(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_19(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_20(VehicleType.TAXI, Country.RU, ""),
    x(VehicleType.TAXI, Country.RU, "x"),
    UNNAMED_22(VehicleType.TAXI, Country.RU, ""),
    t(VehicleType.TAXI, Country.RU, "t"),
    UNNAMED_24(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_25(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_26(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_27(VehicleType.TAXI, Country.RU, ""),
    w(VehicleType.TAXI, Country.RU, "w"),
    l(VehicleType.GRUZ, Country.KZ, "l"),
    UNNAMED_30(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_31(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_32(VehicleType.TAXI, Country.RU, ""),
    y(VehicleType.TAXI, Country.RU, "y"),
    z(VehicleType.TAXI, Country.RU, "z"),
    UNNAMED_35(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_36(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_37(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_38(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_39(VehicleType.TAXI, Country.RU, ""),
    i(VehicleType.GRUZ, Country.RU, "i"),
    p(VehicleType.TAXI, Country.UZ, "p"),
    UNNAMED_42(VehicleType.TAXI, Country.RU, ""),
    F(VehicleType.TAXI, Country.TH, "f"),
    m(VehicleType.TOW_TRUCK_GRUZ, Country.RU, "m"),
    G(VehicleType.TAXI, Country.TJ, "g"),
    q(VehicleType.TAXI, Country.KG, "q"),
    r(VehicleType.TAXI, Country.AZ, "r"),
    UNNAMED_48(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_49(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_50(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_51(VehicleType.TAXI, Country.RU, ""),
    TAXI_AM(VehicleType.TAXI, Country.AM, "taxi_am"),
    UNNAMED_53(VehicleType.TAXI, Country.RU, ""),
    n(VehicleType.TOW_TRUCK_TAXI, Country.RU, "n"),
    o(VehicleType.BUS, Country.RU, "o"),
    UNNAMED_56(VehicleType.TAXI, Country.RU, ""),
    UNNAMED_57(VehicleType.TAXI, Country.RU, ""),
    D(VehicleType.TAXI, Country.BY, "d");

    /** The value sent to the server and matched against the allowed-city list. */
    val value: String
        get() = name

    /** The country whose map the type shows. */
    val mapType: Country
        get() = country

    val code: Country
        get() = country

    /** The region the type works in, which picks region defaults such as the city center. */
    val region: Country
        get() = country

    val category: AppCategory
        get() = vehicleType

    val serviceType: VehicleType
        get() = vehicleType

    /** The service row the driver registration offers this type under (as SelectServiceFragment lists them). */
    val group: TariffItem
        get() = when (serviceType.ordinal) {
            0, 1, 2 -> TariffItem.TAXI
            3 -> TariffItem.GRUZ
            4 -> TariffItem.BUS
            5 -> TariffItem.TOW_TRUCK_TAXI
            else -> TariffItem.TOW_TRUCK
        }

    /** How the balance screen shows the type's vehicle: cargo types as a truck, the rest as a car. */
    val viewMode: ViewMode
        get() = if (vehicleType == VehicleType.GRUZ || vehicleType == VehicleType.TOW_TRUCK_GRUZ) ViewMode.TRUCK else ViewMode.CAR

    /** How the type's drivers sign in: through the partner account in the CITYMOBIL build, else by phone. */
    val loginMethod: LoginMethod
        get() = if (AppFlavor.current == AppFlavor.CITYMOBIL) LoginMethod.CITYMOBIL else LoginMethod.PHONE

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = ParcelCreator(4)

        @JvmField
        val resolver = MapTypeResolver

        @JvmStatic
        fun find(type: String?): AppType? = MapTypeResolver.find(type)

        @JvmStatic
        fun findOrDefault(fallback: AppType, type: String?): AppType = MapTypeResolver.findOrDefault(fallback, type)

        @JvmStatic
        fun find(fallback: AppType, type: String?): AppType = findOrDefault(fallback, type)

        @JvmStatic
        fun fromName(fallback: AppType, type: String?): AppType = findOrDefault(fallback, type)

        @JvmStatic
        fun fromValue(fallback: AppType, type: String?): AppType = findOrDefault(fallback, type)

        @JvmStatic
        fun fromString(fallback: AppType, type: String?): AppType = findOrDefault(fallback, type)

        @JvmStatic
        fun getFromValueOrDefault(fallback: AppType, type: String?): AppType = findOrDefault(fallback, type)

        @JvmStatic
        fun getTypeFor(fallback: AppType, type: String?): AppType = findOrDefault(fallback, type)

        @JvmStatic
        fun getTypeForPackageName(fallback: AppType, type: String?): AppType = findOrDefault(fallback, type)
    }
}
