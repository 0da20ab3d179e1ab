package app.build

/**
 * Build flavor (brand) of the app. [BuildVariantConfig.variant] picks the first constant whose
 * name is part of the flavor literal, so the lowercase flavor ids are matched there; [value] is
 * the name the server knows the app by (sent as "app_n").
 */
enum class AppFlavor(val value: String) {
    myandroid("myandroid"),
    client7("client7"),
    elex("elex"),
    fixberry("fixberry"),
    net_by_call("net_by_call"),
    sudur("sudur"),
    seltetia("seltetia"),
    terminal24("terminal24"),
    turk("turk"),
    SELTETIA("seltetia"),
    CITYMOBIL("citymobil"),
    TAPPY("tappy"),
    JUSGO("jusgo"),
    AUTOFLOT("autoflot"),
    AVTOFLOT("avtoflot"),
    UL_TAXI("ul_taxi"),
    UL_BIRZHA("ul_birzha"),
    LUUL_APARTMENTS("luul_apartments"),
    LUULUU("luuluu");

    companion object {
        /** The flavor of this build. */
        val current: AppFlavor
            get() = BuildVariantConfig.variant
    }
}
