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
 */
enum class AppType(
    val vehicleType: VehicleType,
    val country: Country,
    val alias: String,
    val prefixOnly: Boolean = false
) : Parcelable {
    UNKNOWN(VehicleType.TAXI, Country.RU, "unknown"),
    A(VehicleType.TAXI, Country.RU, "a"),
    B(VehicleType.TAXI, Country.RU, "b"),
    D(VehicleType.TAXI, Country.BY, "d"),
    E(VehicleType.TAXI, Country.KZ, "e"),
    F(VehicleType.TAXI, Country.TH, "f"),
    G(VehicleType.TAXI, Country.TJ, "g"),
    i(VehicleType.GRUZ, Country.RU, "i"),
    k(VehicleType.GRUZ, Country.BY, "k"),
    l(VehicleType.GRUZ, Country.KZ, "l"),
    m(VehicleType.TOW_TRUCK_GRUZ, Country.RU, "m"),
    n(VehicleType.TOW_TRUCK_TAXI, Country.RU, "n"),
    o(VehicleType.BUS, Country.RU, "o"),
    p(VehicleType.TAXI, Country.UZ, "p"),
    q(VehicleType.TAXI, Country.KG, "q"),
    r(VehicleType.TAXI, Country.AZ, "r"),
    s(VehicleType.TAXI, Country.GE, "s"),
    t(VehicleType.TAXI, Country.MD, "t"),
    u(VehicleType.TAXI, Country.RU, "u"),
    v(VehicleType.TAXI, Country.RU, "v"),
    w(VehicleType.TAXI, Country.RU, "w"),
    x(VehicleType.TAXI, Country.RU, "x"),
    y(VehicleType.TAXI, Country.RU, "y"),
    z(VehicleType.TAXI, Country.RU, "z"),
    GF(VehicleType.GRUZ, Country.RU, "gf"),
    GF_SECONDARY(VehicleType.GRUZ, Country.RU, "gf_secondary"),
    INSTANTPAY(VehicleType.TAXI, Country.RU, "instantpay"),
    TAXI_AM(VehicleType.TAXI, Country.AM, "taxi_am"),
    VEHICLE_TYPE_AWARE(VehicleType.TAXI, Country.RU, "vehicle_type_aware"),
    WITHOUT_CLIENT_IN_CAR(VehicleType.TOW_TRUCK_TAXI, Country.RU, "without_client_in_car"),
    WITH_DIALOG_NOTE(VehicleType.TOW_TRUCK_GRUZ, Country.RU, "with_dialog_note");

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
