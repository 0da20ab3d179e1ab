package app.phonemask.format

/**
 * The phone templates the number input knows, one per country the app works in or is often used
 * from. In a mask '#' takes one digit of the number; the lengths count every digit, the dial code
 * included. Templates are tried in this order, so Russia (prefixes 73, 74, 78, 79) comes before
 * Kazakhstan (76, 77), which shares its dial code 7.
 */
object CountryTemplates : Iterable<CountryTemplate> {
    val all: List<CountryTemplate> = listOf(
        CountryTemplate(7, "Russian Federation", "Россия", "Россия", "ru", "7", "7(###)###-##-##", 11, 11, listOf("73", "74", "78", "79")),
        CountryTemplate(7, "Kazakhstan", "Казахстан", "Қазақстан", "kz", "7", "7(###)###-##-##", 11, 11, listOf("76", "77")),
        CountryTemplate(375, "Belarus", "Беларусь", "Беларусь", "by", "375", "375(##)###-##-##", 12, 12, listOf("375")),
        CountryTemplate(998, "Uzbekistan", "Узбекистан", "Oʻzbekiston", "uz", "998", "998(##)###-##-##", 12, 12, listOf("998")),
        CountryTemplate(66, "Thailand", "Таиланд", "ประเทศไทย", "th", "66", "66(##)###-####", 11, 11, listOf("66")),
        CountryTemplate(992, "Tajikistan", "Таджикистан", "Тоҷикистон", "tj", "992", "992(##)###-##-##", 12, 12, listOf("992")),
        CountryTemplate(996, "Kyrgyzstan", "Киргизия", "Кыргызстан", "kg", "996", "996(###)###-###", 12, 12, listOf("996")),
        CountryTemplate(90, "Turkey", "Турция", "Türkiye", "tr", "90", "90(###)###-##-##", 12, 12, listOf("90")),
        CountryTemplate(234, "Nigeria", "Нигерия", "Nigeria", "ng", "234", "234(###)###-####", 13, 13, listOf("234")),
        CountryTemplate(244, "Angola", "Ангола", "Angola", "ao", "244", "244(###)###-###", 12, 12, listOf("244")),
        CountryTemplate(994, "Azerbaijan", "Азербайджан", "Azərbaycan", "az", "994", "994(##)###-##-##", 12, 12, listOf("994")),
        CountryTemplate(357, "Cyprus", "Кипр", "Κύπρος", "cy", "357", "357(##)###-###", 11, 11, listOf("357")),
        CountryTemplate(374, "Armenia", "Армения", "Հայաստան", "am", "374", "374(##)###-###", 11, 11, listOf("374")),
        CountryTemplate(995, "Georgia", "Грузия", "საქართველო", "ge", "995", "995(###)###-###", 12, 12, listOf("995")),
        CountryTemplate(373, "Moldova", "Молдова", "Moldova", "md", "373", "373(###)##-###", 11, 11, listOf("373"))
    )

    override fun iterator(): Iterator<CountryTemplate> = all.iterator()
}
